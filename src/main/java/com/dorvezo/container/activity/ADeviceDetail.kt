/*
 * Shows the detail screen for one device. It reads the device id and name from the launching
 * intent, requests the detail over Retrofit, and fills text views, a signal icon and five
 * RecyclerViews from the reply. onCreate must run init before obtainData, because the reply path
 * writes into lists and adapters that init creates. A successful reply is stored in
 * deviceDetailBean, and a message is sent to a handler whose handleMessage calls viewAddData to
 * fill the screen. After that, the power tabs and the container/magnet tabs switch on click by
 * recoloring their labels and refilling one list per group from the stored body.
 */
package com.dorvezo.container.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvezo.container.R
import com.dorvezo.container.adapter.ADeviceDetailContainerMagnetAdapter
import com.dorvezo.container.adapter.ADeviceDetailCoolingAdapter
import com.dorvezo.container.adapter.ADeviceDetailEnvironmentAdapter
import com.dorvezo.container.adapter.ADeviceDetailMagnetAdapter
import com.dorvezo.container.adapter.ADeviceDetailPowerAdapter
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.bean.ADeviceDetailBean
import com.dorvezo.container.bean.DeviceDetailPropertyBean
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.ApiService
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.view.TitleBarViewOnLeftClick

import java.lang.ref.WeakReference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so one onClick that switches on the view id serves the
 * location row and all five tab labels registered in init.
 */
class ADeviceDetail : BaseActivity(), View.OnClickListener {

    // fills the views on the main thread once the device detail has been loaded
    private val handler = MyHandler(this, Looper.myLooper()!!)

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity
     * reachable. If the activity has been collected, get() returns null and the safe call skips
     * the work.
     */
    private class MyHandler(activity: ADeviceDetail, looper: Looper) : Handler(looper) {
        val weakReference: WeakReference<ADeviceDetail> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = weakReference.get()
            // Only what == 0 is handled, which is the value obtainData sends after a successful
            // reply. Any other code falls through with no effect.
            when (msg.what) {
                0 ->
                    activity?.viewAddData()
            }
        }
    }

    /**
     * Runs once per successful load, from the handler, and returns with a toast when the body is
     * absent. Otherwise it writes the header texts, sets the signal icon and appends the magnet,
     * environment and cooling items. It then selects the first power tab and the first container
     * tab, so both switchable lists start filled.
     */
    private fun viewAddData() {
        val deviceDetailBody = deviceDetailBean?.body
        if (deviceDetailBody == null) {
            showToast("obtain data fail")
            return
        }

        //set device info
        IDTV.text = "ID:${deviceDetailBody.productId}"

        //signal
        val signalData = deviceDetailBody.signal
        // An empty signal string leaves the icon as the layout set it.
        if (signalData.isNotEmpty())
            // Value 0 hits the first branch before the 0 until 9 range can take it, so signal_one
            // covers 1 to 8. For example, 12 falls in 9 until 17 and shows signal_two, and 31
            // shows signal_four. Values of 32 or more, and negative values, match no branch and
            // leave the icon unchanged.
            when (signalData.toInt()) {
                0 -> signalIV.setImageResource(R.drawable.signal_zero)

                in 0 until 9 ->
                    signalIV.setImageResource(R.drawable.signal_one)

                in 9 until 17 ->
                    signalIV.setImageResource(R.drawable.signal_two)

                in 17 until 25 ->
                    signalIV.setImageResource(R.drawable.signal_three)

                in 25 until 32 ->
                    signalIV.setImageResource(R.drawable.signal_four)
            }
        deviceName.text = "Equipment No:${deviceDetailBody.deviceName}"
        IMEITV.text = "IMEE:${deviceDetailBody.imei}"
        ICCIDTV.text = "ICCID:${deviceDetailBody.iccid}"

        //property
        magnetList.addAll(deviceDetailBody.magnetList)
        // The insert is reported from position 0 over the whole list size. That matches the change
        // only while the list was empty before addAll, as it is on the first load.
        magnetAdapter.notifyItemRangeInserted(0, magnetList.size)

        environmentList.addAll(deviceDetailBody.environmentList)
        environmentAdapter.notifyItemRangeInserted(0, environmentList.size)

        coolingList.addAll(deviceDetailBody.coolingList)
        coolingAdapter.notifyItemRangeInserted(0, coolingList.size)

        // Tab 1 is the default selection for the power group; the highlight and the data are set
        // together so the label and the list agree.
        powerTipChange(1)
        powerAddData(1)

        containerMagnetTipChange(1)
        containerMagnetAddData(1)
    }

    private lateinit var deviceName: TextView
    private lateinit var locationLay: LinearLayout
    private lateinit var statusTV: TextView

    private lateinit var IMEITV: TextView
    private lateinit var ICCIDTV: TextView

    private lateinit var IDTV: TextView
    private lateinit var signalIV: ImageView
    private lateinit var devicePic: ImageView

    /**
     * Null until a reply arrives. It is set in onResponse before the code check, and the tab
     * clicks read it later through powerAddData and containerMagnetAddData.
     */
    private var deviceDetailBean: ADeviceDetailBean? = null

    private lateinit var magcpTV: TextView
    private lateinit var comppTV: TextView
    private lateinit var masterpTV: TextView

    private lateinit var magcpTVTip: View
    private lateinit var comppTVTip: View
    private lateinit var masterpTVTip: View

    /**
     * One list and one adapter serve all three power tabs; powerAddData replaces the contents on
     * each switch.
     */
    private lateinit var powerList: ArrayList<DeviceDetailPropertyBean>
    private lateinit var powerAdapter: ADeviceDetailPowerAdapter
    private lateinit var powerListV: RecyclerView

    /**
     * Filled once in viewAddData and never switched, unlike the power and container-magnet lists.
     */
    private lateinit var magnetList: ArrayList<DeviceDetailPropertyBean>
    private lateinit var magnetAdapter: ADeviceDetailMagnetAdapter
    private lateinit var magnetListV: RecyclerView

    private lateinit var environmentList: ArrayList<DeviceDetailPropertyBean>
    private lateinit var environmentAdapter: ADeviceDetailEnvironmentAdapter
    private lateinit var environmentListV: RecyclerView

    private lateinit var coolingList: ArrayList<DeviceDetailPropertyBean>
    private lateinit var coolingAdapter: ADeviceDetailCoolingAdapter
    private lateinit var coolingListV: RecyclerView

    private lateinit var containerTV: TextView
    private lateinit var magnetTV: TextView

    private lateinit var containerTVTip: View
    private lateinit var magnetTVTip: View

    /**
     * Shared by the container and magnet tabs in the same way powerList is shared by the power
     * tabs.
     */
    private lateinit var containerMagnetList: ArrayList<DeviceDetailPropertyBean>
    private lateinit var containerMagnetAdapter: ADeviceDetailContainerMagnetAdapter
    private lateinit var containerMagnetListV: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init looks up views. The progress dialog shown next is
        // dismissed by obtainData on its early returns and in both Retrofit callbacks.
        setContentView(R.layout.a_device_detail, LayoutTopType.SHOW_TITTLE_BAR)
        showProgressDialog("")
        init()
        obtainData()
    }

    private fun init() {
        // A missing name extra gives an empty title.
        val deviceNum = intent.getStringExtra("name")
        setTitleBarCenterText(deviceNum ?: "")
        setTitleBarRightImage(0)
        setTitleBarLeftClick(object :
            TitleBarViewOnLeftClick {
            override fun onClick() {
                this@ADeviceDetail.finish()
            }
        })

        //device info
        IDTV = findViewById(R.id.deviceDetailMeterID)
        signalIV = findViewById(R.id.deviceDetailSignal)
        devicePic = findViewById(R.id.deviceDetailDeviceTypePic)
        deviceName = findViewById(R.id.deviceDetailDeviceNum)
        locationLay = findViewById(R.id.deviceDetailDeviceLocation)
        statusTV = findViewById(R.id.deviceDetailDeviceStatus)
        IMEITV = findViewById(R.id.deviceDetailDeviceIMEI)
        ICCIDTV = findViewById(R.id.deviceDetailDeviceICCID)

        //power
        masterpTV = findViewById(R.id.deviceDetailMasterp)
        magcpTV = findViewById(R.id.deviceDetailMagcp)
        comppTV = findViewById(R.id.deviceDetailCompp)
        masterpTVTip = findViewById(R.id.deviceDetailMasterpTip)
        magcpTVTip = findViewById(R.id.deviceDetailMagcpTip)
        comppTVTip = findViewById(R.id.deviceDetailComppTip)
        powerListV = findViewById(R.id.deviceDetailPowerList)

        //property
        magnetListV = findViewById(R.id.deviceDetailMagnetList)
        environmentListV = findViewById(R.id.deviceDetailEnvironmentList)
        coolingListV = findViewById(R.id.deviceDetailCoolingList)

        //container magnet
        containerTV = findViewById(R.id.deviceDetailContainer)
        magnetTV = findViewById(R.id.deviceDetailMagnet)
        containerTVTip = findViewById(R.id.deviceDetailContainerTip)
        magnetTVTip = findViewById(R.id.deviceDetailMagnetTip)
        containerMagnetListV = findViewById(R.id.deviceDetailContainerMagnetList)

        // Every clickable view is routed to this activity's onClick.
        locationLay.setOnClickListener(this)

        masterpTV.setOnClickListener(this)
        magcpTV.setOnClickListener(this)
        comppTV.setOnClickListener(this)

        containerTV.setOnClickListener(this)
        magnetTV.setOnClickListener(this)

        // Called last, so the RecyclerViews it configures have already been looked up.
        initRecycleView()

    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager and divider decoration, because a layout
     * manager can be attached to only one RecyclerView at a time.
     */
    private fun initRecycleView() {
        val linearLayoutManagerMasterp = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        powerListV.layoutManager = linearLayoutManagerMasterp

        val linearLayoutManagerMagnet = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        magnetListV.layoutManager = linearLayoutManagerMagnet

        val linearLayoutManagerEnvironment = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        environmentListV.layoutManager = linearLayoutManagerEnvironment

        val linearLayoutManagerCooling = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        coolingListV.layoutManager = linearLayoutManagerCooling

        val linearLayoutManagerContainerMagnet =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        containerMagnetListV.layoutManager = linearLayoutManagerContainerMagnet

        val dividerItemDecorationMasterp =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(this, R.drawable.item_divide)
            ?.let { dividerItemDecorationMasterp.setDrawable(it) }
        powerListV.addItemDecoration(dividerItemDecorationMasterp)

        val dividerItemDecorationMagnet = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.item_divide)
            ?.let { dividerItemDecorationMagnet.setDrawable(it) }
        magnetListV.addItemDecoration(dividerItemDecorationMagnet)

        val dividerItemDecorationLocation = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.item_divide)
            ?.let { dividerItemDecorationLocation.setDrawable(it) }
        environmentListV.addItemDecoration(dividerItemDecorationLocation)

        val dividerItemDecorationCooling = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.item_divide)
            ?.let { dividerItemDecorationCooling.setDrawable(it) }
        coolingListV.addItemDecoration(dividerItemDecorationCooling)

        val dividerItemDecorationContainerMagnet =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.item_divide)
            ?.let { dividerItemDecorationContainerMagnet.setDrawable(it) }
        containerMagnetListV.addItemDecoration(dividerItemDecorationContainerMagnet)

        // The lists are created before the adapters that take them. Later code never reassigns
        // them; it only mutates them and then notifies the matching adapter.
        powerList = arrayListOf()
        magnetList = arrayListOf()
        environmentList = arrayListOf()
        coolingList = arrayListOf()
        containerMagnetList = arrayListOf()
        powerAdapter = ADeviceDetailPowerAdapter(this, powerList)
        magnetAdapter = ADeviceDetailMagnetAdapter(this, magnetList)
        environmentAdapter = ADeviceDetailEnvironmentAdapter(this, environmentList)
        coolingAdapter = ADeviceDetailCoolingAdapter(this, coolingList)
        containerMagnetAdapter = ADeviceDetailContainerMagnetAdapter(this, containerMagnetList)
        powerListV.adapter = powerAdapter
        magnetListV.adapter = magnetAdapter
        environmentListV.adapter = environmentAdapter
        coolingListV.adapter = coolingAdapter
        containerMagnetListV.adapter = containerMagnetAdapter
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.deviceDetailDeviceLocation -> {
                // Opens the map screen with no extras.
                startActivity(Intent(this, AMapView::class.java))
            }
            R.id.deviceDetailMasterp -> {
                // Each tab click recolors the labels and reloads the list. Before data arrives,
                // the labels still change while powerAddData only shows a toast.
                powerTipChange(1)
                powerAddData(1)
            }
            R.id.deviceDetailMagcp -> {
                powerTipChange(2)
                powerAddData(2)
            }
            R.id.deviceDetailCompp -> {
                powerTipChange(3)
                powerAddData(3)
            }
            R.id.deviceDetailContainer -> {
                containerMagnetTipChange(1)
                containerMagnetAddData(1)
            }
            R.id.deviceDetailMagnet -> {
                containerMagnetTipChange(2)
                containerMagnetAddData(2)
            }

        }
    }

    /**
     * Resets all three power labels to gray and hides their underline views, then highlights the
     * one picked by num. A num outside 1 to 3 leaves every label unselected.
     */
    private fun powerTipChange(num: Int) {
        masterpTV.setTextColor(ContextCompat.getColor(this, R.color.color_4A4A4A))
        magcpTV.setTextColor(ContextCompat.getColor(this, R.color.color_4A4A4A))
        comppTV.setTextColor(ContextCompat.getColor(this, R.color.color_4A4A4A))

        masterpTVTip.visibility = View.INVISIBLE
        magcpTVTip.visibility = View.INVISIBLE
        comppTVTip.visibility = View.INVISIBLE

        when (num) {
            1 -> {
                masterpTV.setTextColor(ContextCompat.getColor(this, R.color.color_00a3ac))
                masterpTVTip.visibility = View.VISIBLE
            }
            2 -> {
                magcpTV.setTextColor(ContextCompat.getColor(this, R.color.color_00a3ac))
                magcpTVTip.visibility = View.VISIBLE
            }
            3 -> {
                comppTV.setTextColor(ContextCompat.getColor(this, R.color.color_00a3ac))
                comppTVTip.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same reset-then-highlight pattern for the two container/magnet labels, with 1 for container
     * and 2 for magnet.
     */
    private fun containerMagnetTipChange(num: Int) {
        containerTV.setTextColor(ContextCompat.getColor(this, R.color.color_4A4A4A))
        magnetTV.setTextColor(ContextCompat.getColor(this, R.color.color_4A4A4A))
        containerTVTip.visibility = View.INVISIBLE
        magnetTVTip.visibility = View.INVISIBLE

        when (num) {
            1 -> {
                containerTV.setTextColor(ContextCompat.getColor(this, R.color.color_00a3ac))
                containerTVTip.visibility = View.VISIBLE
            }
            2 -> {
                magnetTV.setTextColor(ContextCompat.getColor(this, R.color.color_00a3ac))
                magnetTVTip.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Requires both the deviceId extra and a stored user id; if either is missing, it dismisses
     * the dialog and shows a toast. With both present, the request is queued asynchronously. The
     * safe calls mean nothing is sent if no service or call is returned.
     */
    private fun obtainData() {
        val deviceID = intent.getStringExtra("deviceId")
        if (deviceID.isNullOrEmpty()) {
            dismissProgressDialog()
            showToast("Device not found")
            return
        }

        val userID = SharedPreUtil.getUserID(this)
        if (userID == null) {
            dismissProgressDialog()
            showToast("Device not found")
            return
        }
        val userService: ApiService? = NetApi.getUserService()
        val calls: Call<ADeviceDetailBean>? = userService?.deviceDetail(userID, deviceID)
        calls?.enqueue(object : Callback<ADeviceDetailBean?> {
            override fun onResponse(
                call: Call<ADeviceDetailBean?>,
                response: Response<ADeviceDetailBean?>
            ) {
                dismissProgressDialog()
                // response.body() is null for an unsuccessful HTTP status. In that case the header
                // check below fails and the toast falls back to an empty string.
                deviceDetailBean = response.body()
                // Only SUCCESS_OLD_API counts as success, and the view update is handed to the
                // handler rather than done here.
                if (deviceDetailBean?.header?.code == HttpCode.SUCCESS_OLD_API) {
                    handler.sendEmptyMessage(0)
                } else {
                    showToast(deviceDetailBean?.header?.msg ?: "")
                }
            }

            override fun onFailure(
                call: Call<ADeviceDetailBean?>,
                t: Throwable
            ) {
                dismissProgressDialog()
                // Network and conversion errors end here, and deviceDetailBean keeps its previous
                // value.
                showToast("obtain data fail")
            }
        })
    }

    /**
     * Maps num 1, 2 and 3 to the masterpList, magcpList and comppList of the stored body. The list
     * is cleared first, so any other num leaves it empty. notifyDataSetChanged redraws the whole
     * list because the old and new item counts can differ.
     */
    private fun powerAddData(num: Int) {
        val deviceDetailBody = deviceDetailBean?.body
        if (deviceDetailBody == null) {
            showToast("obtain data fail")
            return
        }
        powerList.clear()
        when (num) {
            1 -> {
                powerList.addAll(deviceDetailBody.masterpList)
            }
            2 -> {
                powerList.addAll(deviceDetailBody.magcpList)
            }
            3 -> {
                powerList.addAll(deviceDetailBody.comppList)
            }
        }
        powerAdapter.notifyDataSetChanged()
    }

    /**
     * Same pattern as powerAddData with two sources: 1 selects containerXyzList and 2 selects
     * magnetXyzList. A missing body gives a toast and leaves the current items in place.
     */
    private fun containerMagnetAddData(num: Int) {
        val deviceDetailBody = deviceDetailBean?.body
        if (deviceDetailBody == null) {
            showToast("obtain data fail")
            return
        }
        containerMagnetList.clear()
        when (num) {
            1 -> {
                containerMagnetList.addAll(deviceDetailBody.containerXyzList)
            }
            2 -> {
                containerMagnetList.addAll(deviceDetailBody.magnetXyzList)
            }
        }
        containerMagnetAdapter.notifyDataSetChanged()
    }


}
