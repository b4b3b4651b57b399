package com.dorvezo.container.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PrettyLog {
    companion object {
        /**
         * Logs msg, then each json text indented, through LogUtils, so only while
         * LogUtils.logEnabled. A text that is not JSON is logged as it is.
         */
        fun dJson(tag: String, msg: String, vararg json: String) {
            if (!LogUtils.logEnabled) {
                return
            }
            LogUtils.d(tag, msg)
            for (text in json) {
                val pretty = try {
                    if (text.trim().startsWith("[")) JSONArray(text).toString(4) else JSONObject(text).toString(4)
                } catch (e: JSONException) {
                    text
                }
                LogUtils.d(tag, pretty)
            }
        }
    }
}
