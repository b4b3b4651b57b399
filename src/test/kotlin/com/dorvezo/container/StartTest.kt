package com.dorvezo.container

import android.Manifest
import com.dorvezo.container.activity.ALogin
import com.dorvezo.container.activity.AMain
import com.dorvezo.container.activity.AStart
import com.dorvezo.container.util.Constant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : BackendTest() {

    private fun splash(): AStart {
        shadowOf(app).grantPermissions(*Constant.needPermissions)
        return launch(AStart::class.java)
    }

    @Test
    fun splashOpensLoginWithoutStoredUserAndMainWithOne() {
        assertEquals(ALogin::class.java.name, nextStarted(splash()).component!!.className)
        logIn()
        assertEquals(AMain::class.java.name, nextStarted(splash()).component!!.className)
    }
}
