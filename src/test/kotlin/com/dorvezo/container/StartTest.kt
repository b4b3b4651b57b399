/*
 * Tests the splash screen: where it goes with and without a stored user, the version comparison,
 * and the update dialog shown when BackendServer reports a newer version. The server's
 * versionCheck echoes the version and forceState set in its data and points downUrl at its apk/
 * path. With forceState "1" cancel must close the splash, and with "0" it goes on to login.
 * Storage permission is granted or refused by hand, and the permission result is delivered
 * straight to the activity.
 */
package com.dorvezo.container

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.activity.AMain
import com.dorvezo.container.activity.AStart
import com.dorvezo.container.bean.VersionBean
import com.dorvezo.container.net.download.FileDownLoadService
import com.dorvezo.container.util.Constant
import com.dorvezo.container.util.DeviceUtils
import com.dorvezo.container.view.DownloadDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : BackendTest() {

    private fun splash(): AStart {
        // All of Constant.needPermissions are granted first, so the splash does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(*Constant.needPermissions)
        return launch(AStart::class.java)
    }

    /** The splash with a newer version on the server, up to its update dialog. */
    private fun updateDialog(force: String): Pair<AStart, Dialog> {
        // The server's version and forceState are set before launch, since the splash reads them
        // when it starts.
        backend.data.version.version = "2.0.0"
        backend.data.version.forceState = force
        val splash = splash()
        waitUntil { ShadowDialog.getLatestDialog() is DownloadDialog }
        return Pair(splash, ShadowDialog.getLatestDialog())
    }

    @Test
    fun splashOpensLoginWithoutStoredUserAndMainWithOne() {
        assertEquals(ALogin::class.java.name, nextStarted(splash()).component!!.className)
        // With the untouched data, no update dialog may appear.
        assertTrue(ShadowDialog.getLatestDialog() !is DownloadDialog)
        logIn()
        assertEquals(AMain::class.java.name, nextStarted(splash()).component!!.className)
    }

    @Test
    fun versionComparisonOffersOnlyNewerVersions() {
        // Parts compare as numbers: 10 > 9 in the third part gives 1, where a plain string
        // comparison would rank "1.2.10" lower.
        assertEquals(1, DeviceUtils.compareVersionName("1.2.10", "1.2.9"))
        assertEquals(0, DeviceUtils.compareVersionName("1.0.0", "1.0.0"))
        assertEquals(-1, DeviceUtils.compareVersionName("0.9.9", "1.0.0"))
        // An empty name is expected to compare as equal rather than lower.
        assertEquals(0, DeviceUtils.compareVersionName("", "1.0.0"))
    }

    @Test
    fun newerVersionShowsDialogAndCancelGoesOn() {
        val (splash, dialog) = updateDialog("0")
        val content = dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        // The dialog text must carry the new version and the server's update notes.
        assertTrue(content, content.contains("2.0.0") && content.contains("Device list and detail"))
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(ALogin::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun forcedUpdateCancelClosesSplash() {
        val (splash, dialog) = updateDialog("1")
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun updateWithStorageGrantedStartsDownloadWithTheVersion() {
        val (splash, dialog) = updateDialog("0")
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        var service: android.content.Intent? = null
        waitUntil {
            service = shadowOf(app).nextStartedService
            service != null
        }
        assertEquals(FileDownLoadService::class.java.name, service!!.component!!.className)
        // The service's intent must carry the version bean under Constant.KEY_VERSION, and the
        // splash still moves on to login.
        assertEquals("2.0.0", (service.getSerializableExtra(Constant.KEY_VERSION) as VersionBean.BodyBean).version)
        assertEquals(ALogin::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun refusedStorageSkipsUpdateOrAsksAgainWhenForced() {
        // Each pass launches a fresh splash and dialog for its forceState.
        for (force in listOf("0", "1")) {
            val (splash, dialog) = updateDialog(force)
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            dialog.findViewById<View>(R.id.tv_ok).performClick()
            // Robolectric shows no system permission dialog, so the denied result is handed to the
            // activity with request code 1.
            splash.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
            if (force == "0") {
                waitUntil { toast() == app.getString(R.string.no_sd_card_permissions) }
                assertEquals(ALogin::class.java.name, nextStarted(splash).component!!.className)
            } else {
                // When the update is forced, a new dialog must be showing in place of the first.
                waitUntil { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().isShowing }
            }
        }
    }
}
