// Stand-in for the push SDK's JPushInterface, which no registry serves: it keeps what the app
// hands it and logs it; no push message is ever received.
package cn.jpush.android.api

import android.content.Context
import android.util.Log

object JPushInterface {
    var alias: String? = null
    var isPushStopped = false

    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) {
        this.alias = alias
        Log.i("JPushInterface", "setAlias $sequence $alias")
    }

    @JvmStatic
    fun stopPush(context: Context) {
        isPushStopped = true
        Log.i("JPushInterface", "stopPush")
    }

    @JvmStatic
    fun resumePush(context: Context) {
        isPushStopped = false
        Log.i("JPushInterface", "resumePush")
    }
}
