/*
 * Runs the settings screen, which has a push-notification switch and a row that opens AMendSecret.
 * On creation it shows a progress dialog, binds the views and listeners in init, then calls
 * obtainData, which asks the server for the current push state and sets the switch from it. The
 * dialog closes on any obtainData response or failure. Toggling the switch later goes through
 * submitData, which shows a message only when the change fails or is refused. When the server
 * reports that login is needed, removeAllActivity is called on the application object and ALogin
 * is started.
 */
package com.dorvezo.container.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cn.jpush.android.api.JPushInterface
import com.dorvezo.container.R
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.basecomment.MyApplication
import com.dorvezo.container.bean.BaseBean
import com.dorvezo.container.bean.PushBean
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.view.SwitchButton
import com.dorvezo.container.view.TitleBarViewOnLeftClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 设置界面
 */
class ASetting: BaseActivity(), View.OnClickListener {

    /**
     * Bound in init and written by obtainData when the server answers, so init must run before
     * obtainData, as onCreate orders them.
     */
    private lateinit var settingPushSwitch:SwitchButton
    private lateinit var settingMendSecret:RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_setting, LayoutTopType.SHOW_TITTLE_BAR)
        // Closed in both obtainData callbacks, whether or not the body can be read.
        showProgressDialog("")
        init()
        obtainData()
    }

    private fun init(){
        val title = resources.getString(R.string.setting)
        setTitleBarCenterText(title)
        setTitleBarRightImage(0)
        setTitleBarLeftClick(object :TitleBarViewOnLeftClick{
            override fun onClick() {
                finish()
            }

        })
        settingPushSwitch = findViewById(R.id.settingPushSwitch)
        settingMendSecret = findViewById(R.id.settingMendSecret)
        settingMendSecret.setOnClickListener(this)

        // Push is stopped or resumed locally first, then the new state is sent to the server. A
        // failed or refused change shows a message.
        settingPushSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                JPushInterface.resumePush(this)
            else
                JPushInterface.stopPush(this)
            submitData(isChecked)
        }
    }

    override fun onClick(v: View?) {
        // Only settingMendSecret registers this listener, so any other id, or a null view, does
        // nothing.
        when(v?.id){
            R.id.settingMendSecret ->{
                val intent = Intent(this, AMendSecret::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * 获取信息推送开关状态
     */
    private fun obtainData(){
        NetApi.userService?.let {
            it.obtainPushSwitch().let {
                it.enqueue(object : Callback<PushBean>{
                    override fun onResponse(
                        call: Call<PushBean>,
                        response: Response<PushBean>
                    ) {
                        dismissProgressDialog()
                        response.body()?.let {
                            val code = it.header?.code
                            var msg = it.header?.msg
                            // A null or empty server message becomes an empty string, so showToast
                            // always gets a non-null value.
                            if (msg.isNullOrEmpty())
                                msg = ""
                            when(code){
                                // The session is no longer valid, so the tracked activities are
                                // cleared through the application object before the login screen
                                // opens.
                                HttpCode.NEED_LOGIN_AGIN ->{
                                    showToast(msg)
                                    MyApplication.app_context?.removeAllActivity()
                                    val login = Intent(this@ASetting, ALogin::class.java)
                                    startActivity(login)
                                }
                                // Only this code and NEED_LOGIN_AGIN go on to read the push state;
                                // any other code returns early and leaves the switch as it was.
                                HttpCode.SUCCESS_OLD_API ->{
                                }
                                else -> return
                            }
                            // Reached for both handled codes; the outer it is the PushBean, and
                            // its body holds the pushSwitch flag.
                            val pushSwitch = it.body.pushSwitch
                            settingPushSwitch.setChecked(pushSwitch)
                        }
                    }

                    override fun onFailure(call: Call<PushBean>, t: Throwable) {
                        // A network failure only closes the dialog; the switch keeps its current
                        // state and no message is shown.
                        dismissProgressDialog()
                    }

                })
            }
        }
    }

    /**
     * 信息推送开关
     */
    private fun submitData(switch:Boolean){
        NetApi.userService?.let {
            it.pushSwitch(switch).let {
                it.enqueue(object : Callback<BaseBean>{
                    override fun onResponse(call: Call<BaseBean>, response: Response<BaseBean>) {
                        val header = response.body()?.header
                        // A null body also ends up here, because its header code is then null. The
                        // server message is shown when there is one, and the net_data_error string
                        // is used otherwise.
                        if (header?.code != HttpCode.SUCCESS_OLD_API)
                            showToast(header?.msg ?: resources.getString(R.string.net_data_error))
                    }

                    override fun onFailure(call: Call<BaseBean>, t: Throwable) {
                        // JPush was already resumed or stopped in the switch listener before this
                        // request, and a failure here does not undo that.
                        showToast(resources.getString(R.string.net_data_error))
                    }

                })
            }
        }
    }
}
