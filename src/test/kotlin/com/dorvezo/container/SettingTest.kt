/*
 * Tests the settings screen and the password change screen against BackendServer. The push switch
 * mirrors the server's pushSwitch, and each toggle must both stop or resume JPush and store the
 * new state on the server. The password change must reject four bad inputs without touching the
 * server. After a good one it must end on the login screen with the new password live.
 */
package com.dorvezo.container

import android.view.View
import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.activity.mine.AMendSecret
import com.dorvezo.container.activity.mine.ASetting
import com.dorvezo.container.cache.SharedPreUtil
import com.dorvezo.container.net.NetApi
import com.dorvezo.container.view.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingTest : BackendTest() {

    /**
     * Calls login straight through the service; BackendServer answers 000000 on a match and 000001
     * otherwise.
     */
    private fun loginCode(password: String) = NetApi.userService!!.appLogin("demo", password).execute().body()!!.header.code

    @Test
    fun pushSwitchShowsServerStateAndTogglingStopsResumesAndStoresIt() {
        logIn()
        val setting = launch(ASetting::class.java)
        val switch = setting.findViewById<SwitchButton>(R.id.settingPushSwitch)
        // The switch turns on once the server's stored state, true here, has loaded.
        waitUntil { switch.isChecked }
        // Turning it off must stop JPush at once and, once the call lands, clear pushSwitch on the
        // server.
        switch.performClick()
        assertTrue(JPushInterface.isPushStopped)
        waitUntil { !backend.data.users[0].pushSwitch }
        switch.performClick()
        assertTrue(!JPushInterface.isPushStopped)
        waitUntil { backend.data.users[0].pushSwitch }
    }

    @Test
    fun expiredTokenInSettingsOpensLogin() {
        assertExpiredTokenOpensLogin(ASetting::class.java)
    }

    @Test
    fun passwordChangeChecksItsFieldsThenEndsOnLogin() {
        logIn()
        val mend = launch(AMendSecret::class.java)
        fun submit(old: String, new: String, confirm: String) {
            mend.findViewById<EditText>(R.id.mendSecretOldSecret).setText(old)
            mend.findViewById<EditText>(R.id.mendSecretNewSecret).setText(new)
            mend.findViewById<EditText>(R.id.mendSecretConfirmNewSecret).setText(confirm)
            mend.findViewById<View>(R.id.mendSecretSubmit).performClick()
        }
        val rejected = listOf(
            Triple("wrong", "next456", R.string.old_secret_error),
            Triple("demo123", "", R.string.please_input_new_secret),
            Triple("demo123", "next456", R.string.please_confirm_new_secret),
            Triple("demo123", "demo123", R.string.secret_different_new_and_old))
        for ((old, new, error) in rejected) {
            // Only the confirm case types a different confirmation ("other"). The others repeat
            // the new password, so just one check fails each time.
            submit(old, new, if (error == R.string.please_confirm_new_secret) "other" else new)
            assertEquals(app.getString(error), toast())
        }
        // No rejected case reached the server, so the password is unchanged.
        assertEquals("demo123", backend.data.users[0].password)

        submit("demo123", "next456", "next456")
        assertEquals(ALogin::class.java.name, nextStarted(mend).component!!.className)
        assertEquals("", SharedPreUtil.getUserName(app))
        // BackendServer's resetsecret stored the new password, so it logs in and the old one no
        // longer does.
        assertEquals("000000", loginCode("next456"))
        assertEquals("000001", loginCode("demo123"))
    }
}
