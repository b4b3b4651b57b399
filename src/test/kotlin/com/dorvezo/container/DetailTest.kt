package com.dorvezo.container

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvezo.container.activity.ADeviceDetail
import com.dorvezo.container.activity.AMain
import com.dorvezo.container.activity.AMapView
import com.dorvezo.container.cache.SharedPreUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DetailTest : BackendTest() {

    private fun detail(deviceId: String?): ADeviceDetail {
        logIn()
        return launch(ADeviceDetail::class.java, Intent(app, ADeviceDetail::class.java).putExtra("deviceId", deviceId))
    }

    /** Each row of a property list as "name=value", with a "!" for the red colour of a non-zero status. */
    private fun rows(detail: ADeviceDetail, listId: Int): List<String> {
        val list = detail.findViewById<RecyclerView>(listId)
        return (0 until list.childCount).map {
            val value = list.getChildAt(it).findViewById<TextView>(R.id.deviceDetailPowerValue)
            val name = list.getChildAt(it).findViewById<TextView>(R.id.deviceDetailPowerName).text
            "$name=${value.text}" + if (value.currentTextColor == Color.parseColor("#F12D21")) "!" else ""
        }
    }

    private fun text(detail: ADeviceDetail, id: Int) = detail.findViewById<TextView>(id).text.toString()

    @Test
    fun tappedDeviceShowsItsDetailListsAndTabs() {
        logIn()
        val main = launch(AMain::class.java)
        val devices = main.findViewById<RecyclerView>(R.id.deviceList)
        waitUntil { devices.childCount == 2 }
        devices.getChildAt(0).performClick()
        val detail = launch(ADeviceDetail::class.java, nextStarted(main))
        waitUntil { text(detail, R.id.deviceDetailMeterID) == "ID:P1001" }
        assertEquals("Equipment No:CONT-1001", text(detail, R.id.deviceDetailDeviceNum))
        assertEquals("IMEE:860000000001001", text(detail, R.id.deviceDetailDeviceIMEI))
        assertEquals("ICCID:8986000000000001001", text(detail, R.id.deviceDetailDeviceICCID))
        val signal = detail.findViewById<ImageView>(R.id.deviceDetailSignal).drawable
        assertEquals(R.drawable.signal_three, shadowOf(signal).createdFromResId)
        waitUntil { rows(detail, R.id.deviceDetailEnvironmentList).size == 2 }
        assertEquals(listOf("Door magnet=0!"), rows(detail, R.id.deviceDetailMagnetList))
        assertEquals(listOf("Temperature=-18°C", "Humidity=60%"), rows(detail, R.id.deviceDetailEnvironmentList))
        assertEquals(listOf("Compressor=1"), rows(detail, R.id.deviceDetailCoolingList))

        val tabs = listOf(
            Triple(R.id.deviceDetailMasterp, R.id.deviceDetailPowerList, "Voltage=220V"),
            Triple(R.id.deviceDetailMagcp, R.id.deviceDetailPowerList, "Voltage=9V!"),
            Triple(R.id.deviceDetailCompp, R.id.deviceDetailPowerList, "Current=4A"),
            Triple(R.id.deviceDetailContainer, R.id.deviceDetailContainerMagnetList, "Tilt X=1°"),
            Triple(R.id.deviceDetailMagnet, R.id.deviceDetailContainerMagnetList, "Field X=12uT"))
        for ((tab, list, row) in tabs) {
            detail.findViewById<View>(tab).performClick()
            waitUntil { rows(detail, list) == listOf(row) }
            assertEquals(Color.parseColor("#00A3AC"), detail.findViewById<TextView>(tab).currentTextColor)
            assertEquals(View.VISIBLE, detail.findViewById<View>(detail.resources.getIdentifier(
                detail.resources.getResourceEntryName(tab) + "Tip", "id", detail.packageName)).visibility)
        }
    }

    @Test
    fun missingOrUnknownDeviceShowsItsMessage() {
        detail(null)
        assertEquals("Device not found", toast())
        detail("P2001")
        waitUntil { toast() == "No such device" }
    }

    @Test
    fun locationRowOpensTheMapAndItsBackButtonClosesIt() {
        val detail = detail("P1001")
        detail.findViewById<View>(R.id.deviceDetailDeviceLocation).performClick()
        val map = launch(AMapView::class.java, nextStarted(detail))
        val url = shadowOf(map.findViewById<WebView>(R.id.webMapWV)).lastLoadedUrl
        assertTrue(url, url.endsWith("token=${SharedPreUtil.getUserToken(app)}"))
        map.findViewById<View>(R.id.webMapBack).performClick()
        assertTrue(map.isFinishing)
    }
}
