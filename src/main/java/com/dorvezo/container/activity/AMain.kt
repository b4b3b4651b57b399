/*
 * Main screen that fetches the device list for the stored user ID, optionally narrowed by a device
 * number chosen on the filter screen, and shows it in a RecyclerView above a WebView page built
 * from the user token and that number. Request callbacks fill dataList and then post message 0 or
 * 1 to MyHandler. MyHandler reaches the activity through a weak reference and calls either
 * updateViewData, which reloads the page and redraws the list, or loginAgain, which clears the
 * cache and returns to sign-in. deviceNo holds the current filter and is reused by pull-to-refresh
 * and by the page URL. The progress dialog opens in onCreate and on every page start, and closes
 * on request responses and on page finish or error.
 */
package com.dorvezo.container.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvezo.container.R
import com.dorvezo.container.activity.filter.AFilterView
import com.dorvezo.container.adapter.ADeviceListAdapter
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.basecomment.MyApplication
import com.dorvezo.container.bean.DeviceListBean
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.util.Constant
import com.dorvezo.container.util.LogUtils
import com.dorvezo.container.view.TitleBarViewOnLeftClick
import com.dorvezo.container.view.TitleBarViewOnRightClick
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.lang.ref.WeakReference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AMain : BaseActivity() {
    /**
     * Read only by the web client's page-start log.
     */
    private val TAG = AMain::class.java.simpleName

    private lateinit var deviceList: RecyclerView
    private lateinit var dataList: ArrayList<DeviceListBean.BodyBean>
    private lateinit var adapter: ADeviceListAdapter
    private lateinit var deviceListRefresh: RefreshLayout
    private lateinit var webView: WebView

    /**
     * This class never assigns another value; it is only passed to the filter screen as "groupID".
     */
    private var customerGroupId = -1
    /**
     * An empty string means no filter. It is replaced by each filter result and then reused by
     * refresh and by setData.
     */
    private var deviceNo: String = ""
    /**
     * Built during construction, so the !! assumes the constructing thread has a looper; messages
     * are handled on that looper.
     */
    private val handler: MyHandler = MyHandler(this, Looper.myLooper()!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_main, LayoutTopType.SHOW_TITTLE_BAR)
        // Closed by the first obtainData response or failure, or by a page finishing.
        showProgressDialog("")

        initView()
        obtainData(deviceNo)
    }

    private fun initView(){
        topBar()
        webView = findViewById(R.id.mainWebView)

        deviceListRefresh = findViewById(R.id.deviceListRefresh)
        deviceListRefresh.setRefreshHeader(ClassicsHeader(this))
        // finishRefresh runs right after the request is enqueued, so the header closes before data
        // arrives; the list changes later through message 0.
        deviceListRefresh.setOnRefreshListener {
            obtainData(deviceNo)
            deviceListRefresh.finishRefresh()
        }
        webSet()
        deviceList = findViewById(R.id.deviceList)
        // dataList must exist before initRecycler, which hands this list to the adapter.
        dataList = arrayListOf()
        initRecycler()
    }

    private fun topBar(){
        val name = SharedPreUtil.getCompanyName(this)
        // The title is set only when a company name has been stored.
        if (name != null) {
            setTitleBarCenterText(name)
        }
        setTitleBarMine()
        setTitleBarLeftClick(object : TitleBarViewOnLeftClick {
            override fun onClick() {
                showLeftView()
            }
        })
        setTitleBarRightClick(object : TitleBarViewOnRightClick {
            override fun onClick() {
                val intent = Intent(this@AMain, AFilterView::class.java)
                // The filter screen receives its caller tag and group ID, and its result comes
                // back through onActivityResult with CUSTOMER_LIST_FILTER.
                intent.putExtra("come", "A_Main")
                intent.putExtra("groupID", customerGroupId)
                startActivityForResult(intent, Constant.CUSTOMER_LIST_FILTER)
            }
        })
    }

    private fun initRecycler(){
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        deviceList.layoutManager = layoutManager
        // 以下是分割线
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The custom divider is applied only if the drawable resolves.
        ContextCompat.getDrawable(this, R.drawable.item_divide)?.let {
            itemDecoration.setDrawable(it)
        }
        deviceList.addItemDecoration(itemDecoration)
        adapter = ADeviceListAdapter(this, dataList)
        adapter.setOnItemClickListener(object : ADeviceListAdapter.OnItemClickListener{
            // The position indexes dataList directly; productId is sent under the "deviceId" key.
            override fun onItemClick(position: Int) {
                val intent = Intent(this@AMain, ADeviceDetail::class.java)
                intent.putExtra("name", dataList[position].deviceName)
                intent.putExtra("deviceId", dataList[position].productId)
                startActivity(intent)
            }
        })
        deviceList.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A cancelled filter returns null data, so deviceNo is reset to
        // "" and the unfiltered list is fetched again.
        if (requestCode == Constant.CUSTOMER_LIST_FILTER) {
            var no = data?.getStringExtra("equipmentNo")
            if (no == null) {
                no = ""
            }
            this.deviceNo = no
            obtainData(no)
        }
    }

    private fun obtainData(deviceNo: String) {
        val userID = SharedPreUtil.getUserID(this)
        // Without a stored user ID no request is made.
        if (userID.isNullOrEmpty()) {
            return
        }
        LogUtils.e("AMain", "deviceNo=${deviceNo}")
        val call = NetApi.getUserService()?.deviceList(userID, deviceNo)
        call?.enqueue(object : Callback<DeviceListBean> {
            override fun onResponse(call: Call<DeviceListBean>, response: Response<DeviceListBean>) {
                dismissProgressDialog()
                val code = response.body()?.header?.code
                var msg = response.body()?.header?.msg
                if (msg.isNullOrEmpty()) {
                    msg = ""
                }
                LogUtils.e("AMain", "code=${code}")
                if (code == HttpCode.SUCCESS_OLD_API) {
                    val listTemp = response.body()?.body
                    // A success code with a null body shows the message and leaves the current
                    // list as it is. Otherwise the contents are replaced and message 0 redraws the
                    // list.
                    if (listTemp == null) {
                        showToast(msg)
                        return
                    }else {
                        dataList.clear()
                        dataList.addAll(listTemp)
                        LogUtils.e("AMain", "listTemp=${listTemp}")
                        // 更新列表
                        handler.sendEmptyMessage(0)
                    }
                }else if (code == HttpCode.NEED_LOGIN_AGIN){
                    // Message 1 leads to loginAgain through MyHandler.
                    handler.sendEmptyMessage(1)
                    showToast(msg)
                }else {
                    showToast(msg)
                }
            }

            override fun onFailure(call: Call<DeviceListBean>, t: Throwable) {
                // On failure the dialog closes silently and the old list stays.
                dismissProgressDialog()
            }
        })
    }


    /**
     * Reloads the page with the current deviceNo before notifying the adapter. It runs from
     * MyHandler, on the handler's looper.
     */
    private fun updateViewData() {
        setData()

        // 更新列表
        LogUtils.e("AMain", "size=" + dataList.size)
        adapter.notifyDataSetChanged()
    }

    /**
     * 要求重新登录
     */
    private fun loginAgain() {
        // 重新登录
        SharedPreUtil.clearShareCache(this)
        // The login screen is started before removeAllActivity is called on the application.
        startActivity(Intent(this, ALogin::class.java))
        MyApplication.app_context?.removeAllActivity()
    }

    /**
     * A private nested class holds no implicit outer reference, and the weak reference lets a
     * queued message be dropped once the activity is gone.
     */
    private class MyHandler(activity: AMain, looper: Looper) : Handler(looper) {
        val weakReference: WeakReference<AMain> = WeakReference<AMain>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: AMain? = weakReference.get()
            when (msg.what) {
                0 -> {
                    activity?.updateViewData()
                }
                1 -> {
                    activity?.loginAgain()
                }
            }
        }
    }


    private fun webSet() {
        // JavaScript is enabled for the map page, and no-cache makes every load fetch the page
        // again.
        val webSetting = webView.settings
        // 支持 js
        webSetting.javaScriptEnabled = true
        // 缓存模式
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        // 客户端处理

        webView.webViewClient = MyWebViewClient()
        webView.webChromeClient = MyWebChromeClient()
    }

    private fun setData() {
        // Query built from the stored token and deviceNo; with no filter it ends in "&dn=" and an
        // empty value.
        val urlStr = "?token=${SharedPreUtil.getUserToken(this)}&dn=${deviceNo}"
        val url = "https://cloud-app.example/cloudapp/container/maplist" + urlStr

        webView.loadUrl(url)
    }


    /**
     * Declared inner so it can use TAG and the activity's progress dialog methods.
     */
    internal inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // the query string carries the user token, so it is not logged
            LogUtils.e(TAG, "url=" + url?.substringBefore('?'))
            // Each page start reopens the dialog, and the finish, error and SSL callbacks below
            // close it.
            showProgressDialog("")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissProgressDialog()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            dismissProgressDialog()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The default WebViewClient implementation cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error)
            dismissProgressDialog()
        }
    }

    private class MyWebChromeClient : WebChromeClient() {
        /**
         * Only forwards to the default behaviour.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }
}
