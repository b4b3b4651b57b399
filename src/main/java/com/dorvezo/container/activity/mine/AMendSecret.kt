package com.dorvezo.container.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.dorvezo.container.R
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.basecomment.MyApplication
import com.dorvezo.container.bean.BaseBean
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.view.TitleBarViewOnLeftClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 修改密码
 */
class AMendSecret : BaseActivity(), View.OnClickListener {

    private lateinit var oldSecretET: EditText
    private lateinit var newSecretET: EditText
    private lateinit var confirmSecretET: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_mend_secret, LayoutTopType.SHOW_TITTLE_BAR)
        setTitleBarCenterText(resources.getString(R.string.mend_secret))
        setTitleBarRightImage(0)
        setTitleBarLeftClick(object : TitleBarViewOnLeftClick {
            override fun onClick() {
                finish()
            }
        })
        oldSecretET = findViewById(R.id.mendSecretOldSecret)
        newSecretET = findViewById(R.id.mendSecretNewSecret)
        confirmSecretET = findViewById(R.id.mendSecretConfirmNewSecret)
        findViewById<View>(R.id.mendSecretSubmit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val oldSecret = oldSecretET.text.toString()
        val newSecret = newSecretET.text.toString()
        val error = when {
            oldSecret != SharedPreUtil.getUserSecret(this) -> R.string.old_secret_error
            newSecret.isEmpty() -> R.string.please_input_new_secret
            newSecret != confirmSecretET.text.toString() -> R.string.please_confirm_new_secret
            newSecret == oldSecret -> R.string.secret_different_new_and_old
            else -> 0
        }
        if (error != 0) {
            showToast(resources.getString(error))
            return
        }
        submitData(newSecret)
    }

    private fun submitData(newSecret: String) {
        showProgressDialog("")
        NetApi.userService?.resetSecret(newSecret)?.enqueue(object : Callback<BaseBean> {
            override fun onResponse(call: Call<BaseBean>, response: Response<BaseBean>) {
                dismissProgressDialog()
                val header = response.body()?.header
                when (header?.code) {
                    // 密码已改，本地登录信息失效，重新登录
                    HttpCode.SUCCESS_OLD_API -> SharedPreUtil.clearShareCache(this@AMendSecret)
                    HttpCode.NEED_LOGIN_AGIN -> showToast(header.msg)
                    else -> {
                        showToast(header?.msg ?: resources.getString(R.string.net_data_error))
                        return
                    }
                }
                MyApplication.app_context?.removeAllActivity()
                startActivity(Intent(this@AMendSecret, ALogin::class.java))
            }

            override fun onFailure(call: Call<BaseBean>, t: Throwable) {
                dismissProgressDialog()
                showToast(resources.getString(R.string.net_data_error))
            }
        })
    }
}
