package com.dorvezo.container

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import backend.BackendData
import backend.BackendServer
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.NetApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Base of the app's tests: a fresh stand-in backend on loopback for each test, with the app pointed
 * at it (the port stays the same for the whole run, as RetrofitInstance reads the URL once).
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    lateinit var backend: BackendServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        val port = System.getProperty("container.port")?.toInt() ?: 0
        backend = BackendServer(BackendData.load("stubs/backend/data.json"), port).start()
        System.setProperty("container.port", backend.baseUrl.substringAfterLast(':').trimEnd('/'))
        System.setProperty("container.baseUrl", backend.baseUrl)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Lets the network and the main looper run until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("condition not met in time", condition())
    }

    /** Waits for the next activity that this one starts. */
    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        waitUntil {
            intent = shadowOf(activity).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activityClass, intent).setup().get()

    /** With an expired stored token the screen sends the user to log in again. */
    fun assertExpiredTokenOpensLogin(screen: Class<out Activity>) {
        SharedPreUtil.setUserInfor(app, "demo", "demo123", "expired", 10, "c1001", "Blue Harbour Shipping", "")
        assertEquals(ALogin::class.java.name, nextStarted(launch(screen)).component!!.className)
    }

    /** Logs in through the app's own service and stores the session as ALogin does. */
    fun logIn(name: String = "demo", password: String = "demo123") {
        val user = NetApi.userService!!.appLogin(name, password).execute().body()!!
        SharedPreUtil.setUserInfor(app, name, password, user.header.token, 10, user.body.c_id, user.body.companyName, user.body.picUrl)
    }
}
