/*
 * Drives FileDownLoadService and OkHttpDownHelper against the BackendServer from BackendTest. The
 * download helper starts the service with a version bean built around the given URL. Each test
 * then checks one outcome: the installer intent and the saved file, a failure notification, or a
 * wrapped client that still carries the caller's settings.
 */
package com.dorvezo.container

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.dorvezo.container.bean.VersionBean
import com.dorvezo.container.net.download.FileDownLoadService
import com.dorvezo.container.net.download.OkHttpDownHelper
import com.dorvezo.container.net.download.ProgressResponseListener
import com.dorvezo.container.util.Constant
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DownloadTest : BackendTest() {

    private fun download(url: String) {
        val version = VersionBean.BodyBean(url, "0", "2.0.0", "")
        // buildService creates the service with the version bean under Constant.KEY_VERSION, and
        // startCommand(0, 1) delivers one start with flags 0 and start id 1.
        Robolectric.buildService(FileDownLoadService::class.java, Intent().putExtra(Constant.KEY_VERSION, version))
            .create().startCommand(0, 1)
    }

    @Test
    fun serviceDownloadsTheApkAndOpensTheInstaller() {
        download(backend.baseUrl + "apk/2.0.0.apk")
        var install: Intent? = null
        // nextStartedActivity hands out each started intent only once, so it is read inside the
        // loop and kept in install.
        waitUntil {
            install = shadowOf(app).nextStartedActivity
            install != null
        }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("content://com.dorvezo.container.fileprovider/download/controlbynet/apk/2.0.0.apk", install.data.toString())
        val apk = File(app.getExternalFilesDir(null), "controlbynet/apk/2.0.0.apk")
        assertEquals(backend.data.version.apk, apk.readText())
    }

    @Test
    fun failedDownloadShowsDownloadFail() {
        // BackendServer serves file bytes only for paths under apk/, so this URL yields no apk.
        download(backend.baseUrl + "missing")
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil {
            manager.getNotification(3)?.extras?.getString(Notification.EXTRA_TITLE) == app.getString(R.string.download_fail)
        }
    }

    @Test
    fun progressListenerKeepsTheCallersClientSettings() {
        val client = OkHttpClient.Builder().readTimeout(7, TimeUnit.SECONDS)
            .addInterceptor { it.proceed(it.request().newBuilder().header("X-Caller", "1").build()) }.build()
        // The returned client is expected to keep the 7-second read timeout (7000 ms) and the
        // interceptor that adds X-Caller. The header is checked on the request the response came
        // from.
        val tracked = OkHttpDownHelper.addProgressResponseListener(client, object : ProgressResponseListener {
            override fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {}
        })
        assertEquals(7000, tracked.readTimeoutMillis())
        val response = tracked.newCall(Request.Builder().url(backend.baseUrl + "apk/2.0.0.apk").build()).execute()
        assertEquals("1", response.request().header("X-Caller"))
    }
}
