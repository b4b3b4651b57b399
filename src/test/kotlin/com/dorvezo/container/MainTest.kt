/*
 * Tests the main screen after a login: the device list, the title and map WebView, the filter
 * screen, pull-to-refresh, the drawer and logout. Most tests start from main(), which waits for
 * the two devices the test data gives the logged-in user. The backend's data is changed in place
 * to make a reload visible. Screens the main screen starts are launched by hand from the intent it
 * started.
 */
package com.dorvezo.container

import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.activity.AMain
import com.dorvezo.container.activity.filter.AFilterView
import com.dorvezo.container.activity.mine.AAboutUs
import com.dorvezo.container.activity.mine.AMessageList
import com.dorvezo.container.activity.mine.ASetting
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.NetApi
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainTest : BackendTest() {

    /**
     * BackendServer keeps devices whose deviceName contains the sent deviceName, and a missing
     * field reads as "", which every name contains. An unfiltered list therefore holds all of the
     * user's devices, two here.
     */
    private fun main(): Pair<AMain, RecyclerView> {
        logIn()
        val main = launch(AMain::class.java)
        val list = main.findViewById<RecyclerView>(R.id.deviceList)
        waitUntil { list.childCount == 2 }
        return Pair(main, list)
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * lastLoadedUrl is the last URL the shadow saw loaded into the map WebView.
     */
    private fun mapUrl(main: AMain) = shadowOf(main.findViewById<WebView>(R.id.mainWebView)).lastLoadedUrl

    @Test
    fun mainShowsCompanyDevicesAndMap() {
        val (main, list) = main()
        assertEquals("Blue Harbour Shipping", main.findViewById<TextView>(R.id.titleBar_center).text)
        val alarm = list.getChildAt(0)
        assertEquals("CONT-1001", text(alarm, R.id.deviceName))
        // Alarm rows are expected in red (#F12D21) and normal rows in grey (#818181).
        assertEquals("alarm", text(alarm, R.id.deviceStatus))
        assertEquals(Color.parseColor("#F12D21"), alarm.findViewById<TextView>(R.id.deviceStatus).currentTextColor)
        assertEquals("Magnet power low", text(alarm, R.id.deviceStatusDescribe))
        assertEquals("Rotterdam", text(alarm, R.id.deviceDestination))
        assertEquals("ID:P1001", text(alarm, R.id.deviceID))
        assertEquals("2026-12-17 08:30", text(alarm, R.id.deviceSignalTime))
        val normal = list.getChildAt(1)
        assertEquals("normal", text(normal, R.id.deviceStatus))
        assertEquals(Color.parseColor("#818181"), normal.findViewById<TextView>(R.id.deviceStatus).currentTextColor)
        // Without a filter, the map URL ends with the session token and an empty dn parameter.
        assertTrue(mapUrl(main), mapUrl(main).endsWith("?token=${SharedPreUtil.getUserToken(app)}&dn="))
    }

    @Test
    fun filterNeedsAnEquipmentNoAndReloadsTheList() {
        val (main, list) = main()
        main.findViewById<View>(R.id.titleBar_right).performClick()
        val request = nextStarted(main)
        val filter = launch(AFilterView::class.java, request)
        // An empty input must give a toast and keep the filter screen open.
        filter.findViewById<View>(R.id.filterSure).performClick()
        assertEquals("Please Input Equipment No", toast())
        assertTrue(!filter.isFinishing)
        filter.findViewById<EditText>(R.id.filterInput).setText("1002")
        filter.findViewById<View>(R.id.filterSure).performClick()
        assertTrue(filter.isFinishing)
        // The filter was launched separately, so its result code and intent are passed back to
        // main by hand.
        shadowOf(main).receiveResult(request, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // "CONT-1002" contains "1002" and "CONT-1001" does not, so one row is left, and the map
        // URL gains dn=1002.
        waitUntil { list.childCount == 1 && text(list.getChildAt(0), R.id.deviceName) == "CONT-1002" }
        assertTrue(mapUrl(main).endsWith("&dn=1002"))
    }

    @Test
    fun pullToRefreshLoadsTheListAgain() {
        val (main, list) = main()
        // Removing the first device on the server makes a finished reload show one row instead of
        // two.
        backend.data.users[0].devices.removeAt(0)
        val refresh = main.findViewById<ViewGroup>(R.id.deviceListRefresh)
        val time = SystemClock.uptimeMillis()
        // A down at y 10 is followed by twenty moves from 30 to 410 in 20-pixel steps (10 + i·20
        // for i = 1..20) and an up at 410, a 400-pixel drag. All events share one time stamp.
        val moves = (1..20).map { MotionEvent.ACTION_MOVE to 10f + it * 20 }
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f) + moves + listOf(MotionEvent.ACTION_UP to 410f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0))
        }
        // Robolectric draws no frame, so the end of the spinner's animation is signalled by hand
        val spinner = refresh.getChildAt(1)
        // onAnimationEnd is protected in View, so it is made accessible and called by reflection.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        waitUntil { list.childCount == 1 }
        assertEquals("CONT-1002", text(list.getChildAt(0), R.id.deviceName))
    }

    @Test
    fun expiredTokenClearsSessionAndOpensLogin() {
        assertExpiredTokenOpensLogin(AMain::class.java)
        // Beyond what the shared helper checks, the stored user name must be cleared.
        assertEquals("", SharedPreUtil.getUserName(app))
    }

    @Test
    fun drawerShowsTheUserAndOpensItsScreens() {
        val (main, _) = main()
        val drawer = main.findViewById<NavigationView>(R.id.baseActivity_leftView)
        val header = drawer.getHeaderView(0)
        assertEquals("Blue Harbour Shipping", text(header, R.id.leftHeaderCompanyName))
        assertEquals("demo", text(header, R.id.leftHeaderUserName))
        // Each item is checked right after its action, before the next item starts another screen.
        for ((item, screen) in listOf(R.id.left_setting to ASetting::class, R.id.left_message to AMessageList::class, R.id.left_about to AAboutUs::class)) {
            drawer.menu.performIdentifierAction(item, 0)
            assertEquals(screen.java.name, nextStarted(main).component!!.className)
        }
    }

    @Test
    fun logoutClearsSessionOpensLoginAndEndsTheToken() {
        val (main, _) = main()
        // The token is saved before logout so it can be tried again afterwards.
        val token = SharedPreUtil.getUserToken(app)
        main.findViewById<NavigationView>(R.id.baseActivity_leftView).menu.performIdentifierAction(R.id.left_logout, 0)
        assertEquals(ALogin::class.java.name, nextStarted(main).component!!.className)
        assertEquals("", SharedPreUtil.getUserName(app))
        assertTrue(main.isFinishing)
        // The old token is written back into the stored session so the next call sends it.
        // BackendServer dropped that token on logout, so the about call gets 000006.
        SharedPreUtil.setUserInfor(app, "demo", "demo123", token, 10, "c1001", "", "")
        assertEquals("000006", NetApi.userService!!.about().execute().body()!!.header!!.code)
    }
}
