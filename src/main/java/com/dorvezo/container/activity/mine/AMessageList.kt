package com.dorvezo.container.activity.mine

import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvezo.container.R
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.adapter.AMessageListAdapter
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.basecomment.MyApplication
import com.dorvezo.container.bean.MessageBean
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.view.TitleBarViewOnLeftClick
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 消息列表，报警消息(alert)和发布消息(publish)两类
 */
class AMessageList : BaseActivity() {
    private val pageSize = 20
    private var style = "alert"

    private lateinit var dataList: ArrayList<MessageBean.BodyBean>
    private lateinit var adapter: AMessageListAdapter
    private lateinit var messageListRefresh: RefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_message_list, LayoutTopType.SHOW_TITTLE_BAR)
        setTitleBarCenterText(resources.getString(R.string.message_list))
        setTitleBarRightImage(0)
        setTitleBarLeftClick(object : TitleBarViewOnLeftClick {
            override fun onClick() {
                finish()
            }
        })
        findViewById<RadioButton>(R.id.messageChooseTypeAlert).setOnCheckedChangeListener { _, checked ->
            if (checked) obtainData("alert")
        }
        findViewById<RadioButton>(R.id.messageChooseTypePublish).setOnCheckedChangeListener { _, checked ->
            if (checked) obtainData("publish")
        }
        messageListRefresh = findViewById(R.id.messageListRefresh)
        messageListRefresh.setRefreshHeader(ClassicsHeader(this))
        messageListRefresh.setOnRefreshListener {
            obtainData(style)
            messageListRefresh.finishRefresh()
        }

        val messageList = findViewById<RecyclerView>(R.id.messageList)
        messageList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.item_divide)?.let {
            itemDecoration.setDrawable(it)
        }
        messageList.addItemDecoration(itemDecoration)
        dataList = arrayListOf()
        adapter = AMessageListAdapter(this, dataList)
        messageList.adapter = adapter
        obtainData(style)
    }

    private fun obtainData(style: String) {
        this.style = style
        showProgressDialog("")
        NetApi.userService?.messageList(1, pageSize, style)?.enqueue(object : Callback<MessageBean> {
            override fun onResponse(call: Call<MessageBean>, response: Response<MessageBean>) {
                dismissProgressDialog()
                val header = response.body()?.header
                when (header?.code) {
                    HttpCode.SUCCESS_OLD_API -> {
                        dataList.clear()
                        response.body()?.body?.let { dataList.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
                    HttpCode.NEED_LOGIN_AGIN -> {
                        showToast(header.msg)
                        MyApplication.app_context?.removeAllActivity()
                        startActivity(Intent(this@AMessageList, ALogin::class.java))
                    }
                    else -> showToast(header?.msg ?: resources.getString(R.string.net_data_error))
                }
            }

            override fun onFailure(call: Call<MessageBean>, t: Throwable) {
                dismissProgressDialog()
                showToast(resources.getString(R.string.net_data_error))
            }
        })
    }
}
