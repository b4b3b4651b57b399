package com.dorvezo.container.activity.mine

import android.os.Bundle
import android.widget.TextView
import com.dorvezo.container.R
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.bean.AboutUsBean
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.util.DeviceUtils
import com.dorvezo.container.view.TitleBarViewOnLeftClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 关于我们
 */
class AAboutUs : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_about_us, LayoutTopType.SHOW_TITTLE_BAR)
        setTitleBarCenterText(resources.getString(R.string.about_us))
        setTitleBarRightImage(0)
        setTitleBarLeftClick(object : TitleBarViewOnLeftClick {
            override fun onClick() {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_about_version).text =
            resources.getString(R.string.about_version) + " " + DeviceUtils.getAppVersionName(this)
        obtainData()
    }

    private fun obtainData() {
        showProgressDialog("")
        NetApi.userService?.about()?.enqueue(object : Callback<AboutUsBean> {
            override fun onResponse(call: Call<AboutUsBean>, response: Response<AboutUsBean>) {
                dismissProgressDialog()
                val bean = response.body()
                val body = bean?.body
                if (bean?.header?.code != HttpCode.SUCCESS_OLD_API || body == null) {
                    showToast(bean?.header?.msg ?: resources.getString(R.string.net_data_error))
                    return
                }
                findViewById<TextView>(R.id.tv_about_company).text = body.company
                findViewById<TextView>(R.id.tv_about_copyright).text = body.copyright
                findViewById<TextView>(R.id.tv_about_readme).text = body.readme
            }

            override fun onFailure(call: Call<AboutUsBean>, t: Throwable) {
                dismissProgressDialog()
                showToast(resources.getString(R.string.net_data_error))
            }
        })
    }
}
