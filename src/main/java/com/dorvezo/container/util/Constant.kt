/*
 * Shared settings in a companion object: three 30L network timeouts, the string keys under which
 * timeouts are configured, a response header key, a version key, two integer codes, and the
 * location and storage permissions that are requested together.
 */
package com.dorvezo.container.util

import android.Manifest

class Constant {



    companion object {


        //网络请求设置信息
         val NET_CONNECT_TIMEOUT = 30L

         val NET_READ_TIMEOUT = 30L

         val NET_WRITE_TIMEOUT = 30L

        //网络请求配置，超时时间
        val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
        val READ_TIMEOUT = "READ_TIMEOUT"
        val WRITE_TIMEOUT = "WRITE_TIMEOUT"

        val RESPONSE_HEADER = "header"

        val KEY_VERSION = "key_version"

        val DEVICE_LIST_FILTER = 1006
        val CUSTOMER_LIST_FILTER = 1007

        val needPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    }
}
