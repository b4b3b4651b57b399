/*
 * Sign-in screen that reads a name and password, sends them through the user service and, when the
 * response header carries the success code, registers a push alias and stores the user data before
 * opening the main screen. The alias call does not run inside the Retrofit callback; it is posted
 * to a Handler bound to this activity and runs later. The stored user ID, company name and token
 * are what AMain reads to build its requests and title. The check box switches the password field
 * between masked and plain text.
 */
package com.dorvezo.container.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.dorvezo.container.R
import com.dorvezo.container.activity.mine.AAgreementPersonal
import com.dorvezo.container.basecomment.BaseActivity
import com.dorvezo.container.bean.UserBean
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi

import retrofit2.Call
import retrofit2.Response

class ALogin : BaseActivity(), View.OnClickListener, Handler.Callback,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Handler built with this activity as its Callback, on the looper of the thread that
     * constructs the activity, so posted messages arrive in handleMessage below.
     */
    private val handler = Handler(this)

    private lateinit var nameEd: EditText
    private lateinit var passwordEd: EditText
    private lateinit var showPassword: CheckBox
    private lateinit var submitBtn: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_login, LayoutTopType.NO_TITTLE_BAR)

        nameEd = findViewById(R.id.loginNameET)
        passwordEd = findViewById(R.id.loginSecretET)
        showPassword = findViewById(R.id.loginSecretView)
        showPassword.setOnCheckedChangeListener(this)

        submitBtn = findViewById(R.id.loginConfirm)
        submitBtn.setOnClickListener(this)
        findViewById<TextView>(R.id.usePersonalAgreement).setOnClickListener(this)

    }

    /**
     * A null view gives a null id, which matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loginConfirm -> {
               login()
            }
            R.id.usePersonalAgreement -> {
                startActivity(Intent(this, AAgreementPersonal::class.java))
            }
        }
    }

    /**
     * An empty name or password returns with no toast and no request. The name is trimmed for both
     * the request and storage, for example " bob " becomes "bob", while the password is used
     * exactly as typed.
     */
    private fun login(){
        val nameStr = nameEd.text.toString()
        val passwordStr = passwordEd.text.toString()


        if (nameStr.isEmpty()) {
            return
        }
        if (passwordStr.isEmpty()) {
            return
        }

        showProgressDialog("")
        // If the service is null the call is null and nothing is enqueued.
        val call = NetApi.getUserService()?.appLogin(nameStr.trim(), passwordStr)
        call?.enqueue(object : retrofit2.Callback<UserBean> {
            override fun onResponse(call: Call<UserBean>, response: Response<UserBean>) {
                dismissProgressDialog()
                // A missing body or header leaves code null, which fails the success check and
                // shows an empty toast.
                val code = response.body()?.header?.code
                var msg = response.body()?.header?.msg

                if (msg.isNullOrEmpty()) {
                    msg = ""
                }
                // A non-null code can only come from a non-null body and header, so the !! asserts
                // below hold in this branch.
                if (code == HttpCode.SUCCESS_OLD_API) {
                    // 设置别名
                    val message = Message()
                    message.what = 0
                    message.obj = response.body()!!.body.c_id
                    handler.sendMessage(message)

                    // 保存sp
                    setData(nameStr.trim(), passwordStr, response.body()!!,
                        response.body()!!.header.token
                    )
                }else {
                    // msg was replaced by an empty string when the server gave none.
                    showToast( msg)
                }
            }

            // Network or conversion failures show a fixed error string instead of a server
            // message.
            override fun onFailure(call: Call<UserBean>, t: Throwable) {
                dismissProgressDialog()
                showToast(resources.getString(R.string.net_login_error))
            }

        })
    }

    /**
     * The user data is saved before AMain starts, because AMain reads it in onCreate. finish keeps
     * this screen from staying under AMain on the back stack.
     */
    private fun setData(name: String, pass: String, userBean: UserBean, token: String) {
        SharedPreUtil.setUserInfor(
            this, name, pass, token, 10,
            userBean.body.c_id, userBean.body.companyName, userBean.body.picUrl
        )
        startActivity(Intent(this, AMain::class.java))
        finish()
    }

    /**
     * Only the success path posts a message, so obj is always the c_id string. Returning false
     * lets the Handler's own handleMessage run after this one.
     */
    override fun handleMessage(msg: Message): Boolean {
        // 极光设置别名
        JPushInterface.setAlias(this, 1, msg.obj as String)
        return false
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checked shows the typed characters, and unchecked masks them again.
        if (isChecked) {
            passwordEd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else {
            passwordEd.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }
}
