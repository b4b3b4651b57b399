package com.dorvezo.container.util

import android.content.Context
import android.text.TextUtils

class DeviceUtils {

    companion object {

        /**
         * 获取App的版本名
         *
         * @param context
         * @return
         */
        fun getAppVersionName(context: Context): String {
            var versionName = ""
            try {
                val pm = context.packageManager
                val pi = pm.getPackageInfo(context.packageName, 0)
                versionName = pi.versionName
                if (versionName.isEmpty()) {
                    return ""
                }
            } catch (e: Exception) {
                // On any failure the method returns "".
                LogUtils.e("getAppVersionNameException", e)
            }

            return versionName
        }

        /**
         * Returns 1 if netVersion is newer, -1 if older, and 0 if equal or either is empty.
         * "1.2.10" vs "1.2.9" gives 1, because parts compare as ints. A missing part counts as 0,
         * so "1.0.0" vs "2.0" gives -1 and "2.0" vs "1.0.0" gives 1. A non-numeric part throws
         * NumberFormatException.
         */
        fun compareVersionName(netVersion: String, locationVersion: String): Int {
            // if not available, reject it.
            if (TextUtils.isEmpty(netVersion) || TextUtils.isEmpty(locationVersion)) {
                return 0
            }

            // split into string arrays and compare order by order. return if not equal
            var netVersionStrArray = netVersion.split(".")
            var locVersionStrArray = locationVersion.split(".")
            while (netVersionStrArray.size < locVersionStrArray.size) netVersionStrArray += "0"
            while (locVersionStrArray.size < netVersionStrArray.size) locVersionStrArray += "0"

            if (netVersionStrArray.size > locVersionStrArray.size) {
                return 1
            } else if (netVersionStrArray.size == locVersionStrArray.size) {
                val count = netVersionStrArray.size

                for (i in 0..count) {
                    val netVerInt = Integer.parseInt(netVersionStrArray[i])
                    val locVerInt = Integer.parseInt(locVersionStrArray[i])

                    if (netVerInt > locVerInt) {
                        return 1
                    } else if (netVerInt < locVerInt) {
                        return -1
                    } else if (i == netVersionStrArray.size - 1 && netVerInt == locVerInt) {
                        // reach the end of all ver str, versions are equal, return 0
                        return 0
                    }

                    if (i == count) {
                        return 0
                    }
                }
            }

            return 0
        }

    }
}
