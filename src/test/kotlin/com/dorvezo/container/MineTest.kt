/*
 * Tests the message list and about screens after a login. The message list first shows alert
 * messages from BackendServer and reloads with published ones when that type is picked. The about
 * screen combines the app's own version with the server's about JSON.
 */
package com.dorvezo.container

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvezo.container.activity.mine.AAboutUs
import com.dorvezo.container.activity.mine.AMessageList
import org.junit.Assert.assertEquals
import org.junit.Test

class MineTest : BackendTest() {

    /**
     * Gives null while the list has no first row, so it can be polled before loading ends.
     */
    private fun title(list: RecyclerView) =
        list.getChildAt(0)?.findViewById<TextView>(R.id.itemMessageListTitle)?.text?.toString()

    @Test
    fun messageListShowsAlertsThenPublishedMessages() {
        logIn()
        val messages = launch(AMessageList::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.messageList)
        waitUntil { title(list) == "CONT-1001 alarm" }
        val time = list.getChildAt(0).findViewById<TextView>(R.id.itemMessageListTime).text
        assertEquals("2026-12-17 08:30", time)
        messages.findViewById<TextView>(R.id.messageChooseTypePublish).performClick()
        // BackendServer keeps only messages whose style matches the requested one, so the
        // published view holds the single notice.
        waitUntil { title(list) == "Service notice" && list.childCount == 1 }
        assertEquals("Maintenance on Sunday night", list.getChildAt(0).findViewById<TextView>(R.id.itemMessageListDetail).text)
    }

    @Test
    fun messageListWithExpiredTokenOpensLogin() {
        assertExpiredTokenOpensLogin(AMessageList::class.java)
    }

    @Test
    fun aboutShowsAppVersionAndServerText() {
        logIn()
        val about = launch(AAboutUs::class.java)
        fun text(id: Int) = about.findViewById<TextView>(id).text.toString()
        waitUntil { text(R.id.tv_about_company) == "Dorvezo Container Monitoring" }
        assertEquals("Version 1.0.0", text(R.id.tv_about_version))
        assertEquals("Copyright 2026 Dorvezo", text(R.id.tv_about_copyright))
        assertEquals(backend.data.about["readme"].asString, text(R.id.tv_about_readme))
    }
}
