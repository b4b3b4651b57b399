/*
 * Splash screen that first asks for the startup permissions, then asks the server whether a newer
 * app version exists, and either offers an update dialog or, after a minimum display time, moves
 * on to the main or login screen. Permission results come back through permissionCheckResult, told
 * apart by request code, and the version check starts only once the startup request has answered.
 * Screen changes and storage-permission outcomes go through the handler: message 0 leaves the
 * splash, and message 1 carries the storage result in arg1 (1 granted, 2 denied). versionBody is
 * set in the network callback and must be assigned before showUpdate or message 1 reads it.
 */
package com.dorvezo.container.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.dorvezo.container.R
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.basecomment.PermissionBaseActivity
import com.dorvezo.container.bean.VersionBean
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.net.download.FileDownLoadService
import com.dorvezo.container.util.Constant
import com.dorvezo.container.util.DeviceUtils
import com.dorvezo.container.util.LogUtils
import com.dorvezo.container.view.DownloadDialog

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AStart : PermissionBaseActivity(), Handler.Callback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start, BaseActivity.LayoutTopType.NO_TITTLE_BAR)
        startTime = System.currentTimeMillis()
        // startTime is taken before the permission request so the minimum splash time counts from
        // creation; request code permissionStart sends the result to obtainData.
        checkUserPermissions(permissionStart, *Constant.needPermissions)


    }

    private val permissionStart: Int = 0
    private val permissionVersionSdcard: Int = 1

    /**
     * Created with this activity as its Handler.Callback, so work posted from the Timer thread or
     * from dialog clicks ends up in handleMessage on the looper of the thread that builds the
     * activity.
     */
    var handler: Handler = Handler(this@AStart)
    /**
     * For the startup request isAllChecked is ignored and the version check runs anyway; only the
     * storage request turns the outcome into message 1 with arg1 1 or 2.
     */
    override fun permissionCheckResult(isAllChecked: Boolean, needRequestPermissionList: List<String>, requestCode: Int) {
        if (requestCode == permissionStart) {
            obtainData()
        } else if (requestCode == permissionVersionSdcard) {
            var message: Message = Message()
            message.what = 1
            if (isAllChecked) {
                message.arg1 = 1
            } else {
                message.arg1 = 2
            }
            handler.sendMessage(message)
        }
    }

    override fun handleMessage(msg: Message): Boolean {

        when (msg.what) {

            0 -> {
                goToNextScreen()
            }
            1 -> {
                when (msg.arg1) {
                    1 -> {

                        // Storage granted: the download service starts, a forced update keeps the
                        // user on this screen, and an optional one moves on while the download
                        // runs.
                        download(versionBody)

                        if (versionBody.forceState == "1") {
                            Toast.makeText(this,resources.getString(R.string.in_loading),Toast.LENGTH_LONG).show()
                        } else {

                            Toast.makeText(this,resources.getString(R.string.in_loading),Toast.LENGTH_LONG).show()
                            goToNextScreen()
                        }

                    }
                    // Storage denied: a forced update reopens the dialog so the user must either
                    // grant the permission or quit, while an optional update shows a toast and
                    // continues.
                    2 -> {
                        if (versionBody.forceState == "1") {
                            showUpdate(true)
                        } else {
                            Toast.makeText(this, resources.getString(R.string.no_sd_card_permissions), Toast.LENGTH_LONG).show()

                            goToNextScreen()
                        }
                    }
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run afterwards.
        return false
    }

    /**
     * A non-empty saved user name picks the main screen, otherwise login; either way the splash
     * finishes so Back does not return to it.
     */
    private fun goToNextScreen() {
        if (!TextUtils.isEmpty(SharedPreUtil.getUserName(this))) {
            startActivity(Intent(this, AMain::class.java));
            finish()
        } else {
            startActivity(Intent(this, ALogin::class.java));
            finish()
        }
    }

    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Minimum splash time in milliseconds, which autoCloseItself reduces by the time already
     * spent.
     */
    private var delayTime: Long = 1000



    private lateinit var versionBody: VersionBean.BodyBean

    /**
     * Example: if the check finishes 300 ms after onCreate, delayTime becomes 700 and the timer
     * fires then, giving 1000 ms in total; after 1500 ms it becomes 0 and fires at once. The timer
     * thread only posts message 0 and cancels itself, so the screen change happens on the
     * handler's thread.
     */
    private fun autoCloseItself() {

        endTime = System.currentTimeMillis()

        val elapsedTime = endTime - startTime
        if (elapsedTime >= delayTime) {
            delayTime = 0
        } else {
            delayTime -= elapsedTime
        }
        val splashTimer = Timer()
        splashTimer.schedule(object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(0)
                splashTimer.cancel()
            }

        }, delayTime)
    }

    private fun obtainData() {
        val version = DeviceUtils.getAppVersionName(this@AStart)//版本号
        // Each callback path ends in showUpdate or autoCloseItself, so a failure, a null body or a
        // non-success code still leaves the splash after the delay.
        NetApi.getUserService()?.versionCheck(version, "cloudapp_gaode")?.enqueue(object : Callback<VersionBean> {

            override fun onFailure(call: Call<VersionBean>, t: Throwable) {
                LogUtils.e("start", "code = onFailure")
                autoCloseItself()
            }

            override fun onResponse(call: Call<VersionBean>, response: Response<VersionBean>) {
                val body = response.body()

                if (body != null) {

                    if (body.header.code == HttpCode.SUCCESS_OLD_API) {
                        versionBody = body.body

                        // Only a result of 1 opens the update dialog; any other result continues
                        // as if no update were available.
                        val compareVersionName = DeviceUtils.compareVersionName(versionBody.version, version)
                        LogUtils.e("AStart", compareVersionName.toString())
                        if (compareVersionName == 1) {
                            // forceState "1" marks the update as mandatory.
                            showUpdate(versionBody.forceState == "1")
                        } else {

                            autoCloseItself()
                        }
                    } else {
                        showToast(body.header.msg)
                        autoCloseItself()


                    }

                } else {
                    var content = resources.getString(R.string.net_data_error)
                    showToast(content)
                    autoCloseItself()
                }

            }

        })

    }

    private fun download(versionBean: VersionBean.BodyBean) {
        val intent = Intent(this, FileDownLoadService::class.java)
        // The bean travels as a Serializable extra under KEY_VERSION for the download service to
        // read.
        intent.putExtra(Constant.KEY_VERSION, versionBean as Serializable)
        startService(intent)
    }


    private
    /**
     * The dialog shows the new version and its update notes. For a forced update the left button
     * closes this screen, and for an optional one it posts message 0 to continue. The right button
     * asks for storage permission, whose result comes back through permissionCheckResult under
     * permissionVersionSdcard.
     */
    fun showUpdate(isForce: Boolean) {
        val dialog = DownloadDialog(this)
        var str = StringBuilder()
        str.append(resources.getString(R.string.version_code_name)).append(':')

        str.append(versionBody.version).append('\n').append(resources.getString(R.string.update_content)).append(":\n").append(versionBody.upDataContent)

        dialog.setContent(str.toString())
        dialog.setCancelText(R.string.cancel)
        dialog.setOnDownloadClickListener(object : DownloadDialog.OnDownloadClickListener {
            override public fun onLeftClick() {


                if (isForce) {
                    dialog.dismiss()
                    finish()
                } else {
                    dialog.dismiss()
                    handler.sendEmptyMessage(0)
                }

            }

            override
            fun onRightClick() {
                checkUserPermissions(permissionVersionSdcard, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                dialog.dismiss()
            }
        })
        dialog.show()
    }


}
