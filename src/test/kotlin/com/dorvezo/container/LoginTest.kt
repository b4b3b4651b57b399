/*
 * Tests the login screen against BackendServer: submitting credentials, what is stored afterwards,
 * the error toasts, the show-password box and the agreement link. With the right password the
 * server returns a fresh random token and the user's company data, which the app is expected to
 * keep in SharedPreUtil and use for the push alias. With a wrong one the server answers code
 * 000001 and an empty token.
 */
package com.dorvezo.container

import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.activity.AMain
import com.dorvezo.container.activity.mine.AAgreementPersonal
import com.dorvezo.container.cache.SharedPreUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : BackendTest() {

    /**
     * Launches a fresh ALogin on each call, fills both fields and clicks confirm. The activity is
     * returned so callers can read what it started.
     */
    private fun submit(name: String, password: String): ALogin {
        val login = launch(ALogin::class.java)
        login.findViewById<EditText>(R.id.loginNameET).setText(name)
        login.findViewById<EditText>(R.id.loginSecretET).setText(password)
        login.findViewById<View>(R.id.loginConfirm).performClick()
        return login
    }

    @Test
    fun rightPasswordStoresSessionSetsAliasAndOpensMain() {
        val login = submit("demo", "demo123")
        assertEquals(AMain::class.java.name, nextStarted(login).component!!.className)
        assertEquals("demo", SharedPreUtil.getUserName(app))
        assertEquals("c1001", SharedPreUtil.getUserID(app))
        assertEquals("Blue Harbour Shipping", SharedPreUtil.getCompanyName(app))
        assertTrue(SharedPreUtil.getUserToken(app)!!.isNotEmpty())
        // The alias is expected to be the user's c_id.
        assertEquals("c1001", JPushInterface.alias)
    }

    @Test
    fun wrongPasswordShowsServerMessageAndStoresNothing() {
        val login = submit("demo", "wrong")
        waitUntil { toast() == "Wrong user name or password" }
        // The server's failure reply carries an empty token, and the test expects no token to be
        // kept.
        assertEquals("", SharedPreUtil.getUserToken(app))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun emptyFieldSendsNothingAndNetworkFailureShowsLoginError() {
        // The server is stopped first, so any request that does go out fails.
        backend.stop()
        submit("demo", "")
        // The pause and the looper idle give a stray request time to fail and post a toast. A null
        // toast then shows that the empty password sent nothing.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(toast())
        // Filled fields do reach the network, and the failed call must show net_login_error.
        submit("demo", "demo123")
        waitUntil { toast() == app.getString(R.string.net_login_error) }
    }

    @Test
    fun showPasswordBoxShowsAndHidesThePassword() {
        val login = launch(ALogin::class.java)
        val box = login.findViewById<CheckBox>(R.id.loginSecretView)
        val password = login.findViewById<EditText>(R.id.loginSecretET)
        // The first click shows the password as plain text, and the second masks it again.
        box.performClick()
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        box.performClick()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun agreementLinkOpensAgreementAndItsBackButtonClosesIt() {
        val login = launch(ALogin::class.java)
        login.findViewById<View>(R.id.usePersonalAgreement).performClick()
        // The intent the link started is launched by hand as AAgreementPersonal, so its back
        // button can be tested.
        val agreement = launch(AAgreementPersonal::class.java, nextStarted(login))
        assertEquals(app.getString(R.string.agreement_title), agreement.findViewById<TextView>(R.id.titleBar_center).text)
        agreement.findViewById<View>(R.id.titleBar_left).performClick()
        assertTrue(agreement.isFinishing)
    }
}
