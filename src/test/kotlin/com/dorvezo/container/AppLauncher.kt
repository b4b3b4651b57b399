package com.dorvezo.container

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendData
import backend.BackendServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's host for a start by hand, not part of the test run (see README): Robolectric creates
 * MyApplication, the stand-in backend runs on loopback, and the manifest's launcher activity starts.
 * Runtime permissions are granted as a user would when asked, and the app is followed to the screen
 * it reaches; that activity and its visible texts are printed and target/screenshot.png is written.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        val backend = BackendServer(BackendData.load(System.getProperty("container.data", "stubs/backend/data.json")), 0).start()
        System.setProperty("container.baseUrl", backend.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        var answered: Any? = null
        var quiet = 0
        while (quiet < 100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            quiet++
            val request = shadowOf(activity).lastRequestedPermission
            if (request != null && request !== answered) {
                answered = request
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                quiet = 0
            }
            // the permission request is an intent too, with no component
            val next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } ?: continue
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            quiet = 0
        }
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
        backend.stop()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) {
            println("  ${view.javaClass.simpleName}: ${view.text.ifEmpty { "[" + view.hint + "]" }}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
