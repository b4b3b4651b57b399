/*
 * Fills the navigation drawer header from values stored through SharedPreUtil and wires up the
 * drawer menu. All the work runs in the constructor, so creating an instance with a view that has
 * a header is enough and no method needs to be called afterwards. The setting, message and about
 * items open their screens and close the left drawer. Logout calls the quit service, and only a
 * success or expired-session reply clears the cache, removes the open activities and starts the
 * login screen.
 */
package com.dorvezo.container.util

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.dorvezo.container.R
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.activity.mine.AAboutUs
import com.dorvezo.container.activity.mine.AMessageList
import com.dorvezo.container.activity.mine.ASetting
import com.dorvezo.container.basecomment.MyApplication
import com.dorvezo.container.bean.BaseBean
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.HttpCode
import com.dorvezo.container.net.NetApi
import com.google.android.material.navigation.NavigationView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BaseActivityLeftOperate(context: Context, navigationView: NavigationView, drawerLayout: DrawerLayout) {

    init {
        // A null tint list shows each menu icon in its own drawable colors instead of a shared
        // tint.
        navigationView.itemIconTintList = null

        // Index 0 is the first header view, and the three lookups below expect the header layout
        // to hold these ids.
        val headerView = navigationView.getHeaderView(0)
        val headerIV = headerView.findViewById<ImageView>(R.id.leftHeaderIv)
        val companyNameTV = headerView.findViewById<TextView>(R.id.leftHeaderCompanyName)
        val userNameTV = headerView.findViewById<TextView>(R.id.leftHeaderUserName)

        //加载头像
        val imageUrl = SharedPreUtil.getCompanyPicUrl(context)
        // The stored picture name is appended to a fixed base path to build the avatar address
        // that Glide loads.
        val url = "https://images.example/static/upload/$imageUrl"

        Glide.with(context).load(url).into(headerIV)

        companyNameTV.text = SharedPreUtil.getCompanyName(context)
        userNameTV.text = SharedPreUtil.getUserName(context)

        setClick(context, navigationView, drawerLayout)
    }

    private fun setClick(context: Context, navigationView: NavigationView, drawerLayout: DrawerLayout) {
        navigationView.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.left_setting -> {
                    context.startActivity(Intent(context, ASetting::class.java))
                    //关闭抽屉
                    drawerLayout.closeDrawer(Gravity.LEFT)
                }
                R.id.left_message -> {
                    context.startActivity(Intent(context, AMessageList::class.java))
                    //关闭抽屉
                    drawerLayout.closeDrawer(Gravity.LEFT)
                }
                R.id.left_about -> {
                    context.startActivity(Intent(context, AAboutUs::class.java))
                    //关闭抽屉
                    drawerLayout.closeDrawer(Gravity.LEFT)
                }
                R.id.left_logout -> {
                    logOut(context)
                }
            }
            // Returning false leaves the tapped item unmarked as selected, so no menu entry stays
            // highlighted.
            false
        }
    }

    private fun logOut(context: Context) {
        // Both the service and the call are nullable, so when getUserService() gives null nothing
        // is enqueued and the tap has no visible effect.
        val call = NetApi.getUserService()?.quit()
        call?.enqueue(object : Callback<BaseBean> {
            // On a network failure the message shows, and the local session and cache stay as they
            // were.
            override fun onFailure(call: Call<BaseBean>, t: Throwable) {
                Toast.makeText(context, context.resources.getString(R.string.net_data_error), Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<BaseBean>, response: Response<BaseBean>) {
                val body = response.body()
                if (body != null) {
                    val header = body.header
                    // A null header gives a null code and so takes the else branch, like any code
                    // other than the two named ones.
                    when (header?.code) {
                        // After showing the server message, an expired session still falls through
                        // to the local cleanup below.
                        HttpCode.NEED_LOGIN_AGIN -> {
                            //登录失效
                            Toast.makeText(context, body.header?.msg, Toast.LENGTH_LONG).show()
                        }
                        // A success reply clears the cache and redirects without showing a
                        // message.
                        HttpCode.SUCCESS_OLD_API -> { }
                        else -> {
                            Toast.makeText(context, body.header?.msg, Toast.LENGTH_LONG).show()
                            // Returns from onResponse, so for any other code the cache and open
                            // screens are kept.
                            return
                        }
                    }
                    //跳转登录页面
                    SharedPreUtil.clearShareCache(context)
                    MyApplication.app_context?.removeAllActivity()
                    val intent = Intent(context, ALogin::class.java)
                    context.startActivity(intent)
                } else {
                    // A reply without a body, such as an HTTP error whose body Retrofit leaves
                    // null, is treated as a network error and keeps the session.
                    Toast.makeText(context, context.resources.getString(R.string.net_data_error), Toast.LENGTH_LONG).show()
                }
            }

        })
    }
}
