/*
 * Wraps android.util.Log behind the logEnabled switch, which starts false, so nothing is written
 * until a caller sets it. Every one-argument overload forwards with the tag "AppLog", and only
 * eAnyway ignores the switch. msgStartTime and elapsed share startTimestamp to log the time
 * between calls, and the helper functions turn lists, arrays and throwables into text.
 */
package com.dorvezo.container.util

import android.text.TextUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date

class LogUtils {

    companion object {
        private const val defaultTag = "AppLog"

        /**
         * Only log if this is set to true.
         */
        var logEnabled = false

        /**
         * Stays 0 until msgStartTime runs, so an earlier elapsed call logs the milliseconds since
         * the epoch.
         */
        private var startTimestamp: Long = 0

        // Simply to guarantee synchronized log IO.
        private val logLock = Any()

        fun i(msg: String) {
            i(defaultTag, msg)
        }

        fun i(tag: String?, msg: String) {
            if (logEnabled) {
                Log.i(tag, msg)
            }
        }

        fun v(msg: String) {
            v(defaultTag, msg)
        }

        fun v(tag: String?, msg: String) {
            if (logEnabled) {
                Log.v(tag, msg)
            }
        }

        fun d(msg: String) {
            d(defaultTag, msg)
        }

        fun d(tag: String?, msg: String) {
            if (logEnabled) {
                Log.d(tag, msg)
            }
        }

        fun w(msg: String) {
            w(defaultTag, msg)
        }

        fun w(tag: String?, msg: String) {
            if (logEnabled) {
                Log.w(tag, msg)
            }
        }

        fun e(tr: Throwable?) {
            e(defaultTag, tr)
        }

        /**
         * Log exception related error, tr can be null
         */
        fun e(tag: String?, tr: Throwable?) {
            // The stack trace string is built only when logging is on, and the inner e call checks
            // the switch again.
            if (logEnabled) {
                e(tag, throwableToString(tr))
            }
        }

        fun e(msg: String) {
            e(defaultTag, msg)
        }

        fun e(tag: String?, msg: String) {
            if (logEnabled) {
                Log.e(tag, msg)
            }
        }

        fun eAnyway(msg: String) {
            eAnyway(defaultTag, msg)
        }

        fun eAnyway(tag: String?, msg: String) {
            Log.e(tag, msg)
        }

        fun log2File(log: String?, path: String?) {
            log2File(log, path, true)
        }

        fun log2File(log: String?, path: String?, append: Boolean) {
            synchronized(logLock) {
            }
        }

        fun msgStartTime(msg: String) {
            msgStartTime(defaultTag, msg)
        }

        fun msgStartTime(tag: String?, msg: String) {
            // The timestamp is reset even for an empty message; only the log line is skipped.
            startTimestamp = System.currentTimeMillis()
            if (!TextUtils.isEmpty(msg)) {
                e(tag, "[Start：$startTimestamp] " + msg)
            }
        }

        fun elapsed(msg: String) {
            elapsed(defaultTag, msg)
        }

        fun elapsed(tag: String?, msg: String) {
            val endTimestamp = System.currentTimeMillis()
            val elapsedTime = endTimestamp - startTimestamp
            // Moving the start forward makes each call time the gap since the previous one: a
            // start at 1000 followed by calls at 1250 and 1400 logs 250 and then 150.
            startTimestamp = endTimestamp
            e(tag, "[Elapsed：$elapsedTime] $msg")
        }

        // Utility functions

        fun <T> listToString(list: List<T>?): String {
            // An empty list gives an empty string, not "null".
            return if (list == null) "null" else TextUtils.join(",", list)
        }

        fun <T> arrayToString(array: Array<T>?): String {
            return Arrays.deepToString(array)
        }

        fun throwableToString(ex: Throwable?): String {
            return throwableToString("", ex)
        }

        fun throwableToString(prefixInfo: String, ex: Throwable?): String {
            // A null throwable gives the prefix plus " null throwable". Otherwise trimIndent drops
            // the blank first and last lines and strips the indent common to the remaining lines.
            return if (ex == null) {
                "$prefixInfo null throwable"
            } else ("\n     "
                    + prefixInfo
                    + "\n     "
                    + Log.getStackTraceString(ex)
                    + "\n     ").trimIndent()

        }

        fun getLogFormattedTime(): String {
            val dateFormat = SimpleDateFormat("yyyyMMdd_HH:mm:ss")
            return dateFormat.format(Date()) + "  "
        }
    }


}
