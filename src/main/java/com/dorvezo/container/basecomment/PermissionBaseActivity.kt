package com.dorvezo.container.basecomment

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the runtime permissions not yet granted and reports through permissionCheckResult: at
 * once when all are granted, else after the user's answer.
 */
abstract class PermissionBaseActivity : BaseActivity() {

    fun checkUserPermissions(requestCode: Int, vararg permissions: String) {
        val deniedList = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (deniedList.isEmpty()) {
            permissionCheckResult(true, deniedList, requestCode)
        } else {
            ActivityCompat.requestPermissions(this, deniedList.toTypedArray(), requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val deniedList = permissions.filterIndexed { i, _ ->
            grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED
        }
        permissionCheckResult(deniedList.isEmpty(), deniedList, requestCode)
    }

    abstract fun permissionCheckResult(isAllChecked: Boolean, needRequestPermissionList: List<String>, requestCode: Int)
}
