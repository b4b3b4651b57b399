/*
 * Downloads the APK described by a VersionBean.BodyBean passed in the start intent and shows its
 * progress in a notification. On success it opens the file through a FileProvider so another app
 * can handle it. The work starts from onStartCommand through OkHttpDownLoad listener callbacks,
 * because onHandleIntent is empty. The start-up code and those callbacks share one notification
 * builder and ID, so every update edits the same entry.
 */
package com.dorvezo.container.net.download

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.dorvezo.container.R
import com.dorvezo.container.bean.VersionBean
import com.dorvezo.container.util.Constant
import java.io.File
import java.util.Locale

class FileDownLoadService : IntentService("com.service.FileDownloadService") {
    /**
     * A fixed ID lets each progress update replace the same notification and lets onSuccess cancel
     * it.
     */
    val NOTIFICATION_ID = 3
    private val CHANNEL_ID = "down_chanel_01"
    // 依赖Context，需在服务创建之后再取路径
    private val sDCardPathRoot by lazy { this.getExternalFilesDir(null).toString() + File.separator }
    private val root by lazy { sDCardPathRoot + "controlbynet" + File.separator }
    private val APK_PATH by lazy { root + "apk" + File.separator }
    private lateinit var apkPath: String
    private var bodyBean: VersionBean.BodyBean? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.extras != null) {
            // The check only asks for some extras, so a missing version extra leaves bodyBean
            // null. The download is then skipped, but the notification is still posted.
            bodyBean = intent.getSerializableExtra(Constant.KEY_VERSION) as VersionBean.BodyBean?
            startDownLoad()
        }
        // The super call queues the intent for the empty onHandleIntent and supplies the restart
        // mode.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startDownLoad() {
        // With version 1.2.0, apkPath is <external files dir>/controlbynet/apk/1.2.0.apk.
        apkPath = APK_PATH + bodyBean?.version + ".apk"
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //如果是8.0及以上的话就需要设置一个channelId
        val builder: NotificationCompat.Builder
        // Creating a channel that already exists does nothing, so this can run on every start.
        // Below API 26 the channel ID is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                "down_channel",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(this, CHANNEL_ID)
        } else {
            builder = NotificationCompat.Builder(this, "")
        }
        builder.setTicker(
            resources.getString(R.string.download_ticker)
        )//第一次提示消息的时候显示在通知栏上
        builder.setContentTitle(resources.getString(R.string.download))
        builder.setContentText(resources.getString(R.string.downloading))
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setProgress(100, 0, false)
        builder.setOnlyAlertOnce(true)  //仅提示一次
        notificationManager.notify(NOTIFICATION_ID, builder.build())
        val fileName = bodyBean?.version + ".apk"
        // The download only starts when downUrl is non-null.
        bodyBean?.downUrl?.let {
            OkHttpDownLoad.get()?.startDownload(
                it,
                apkPath,
                fileName,
                object : OkHttpDownListener {
                    override fun onProcess(progress: Int) {
                        //这里的进度是整型，不是小数点型的进度
                        if (progress == 100) {
                            builder.setContentTitle("Download completed")
                            builder.setContentText("Installing")
                            builder.setContentTitle(
                                resources.getString(R.string.download_completed)
                            )
                            builder.setContentText(resources.getString(R.string.installing))
                        } else {
                            // For example, a progress of 42 shows the text "42%" and fills the bar
                            // to 42 of 100.
                            builder.setContentText(progress.toString() + "%")
                            builder.setProgress(100, progress, false)
                        }
                        notificationManager.notify(NOTIFICATION_ID, builder.build())
                    }

                    override fun onSuccess() {
                        notificationManager.cancel(NOTIFICATION_ID)
                        openFile(File(apkPath))
                    }

                    // Only the title changes, so the bar and text keep their last progress values.
                    override fun onFailure() {
                        builder.setContentTitle(
                            resources.getString(R.string.download_fail)
                        )
                        notificationManager.notify(NOTIFICATION_ID, builder.build())
                    }
                })
        }
    }

    /**
     * 通过FileProvider打开下载好的文件
     */
    fun openFile(file: File) {
        val intent = Intent()
        // NEW_TASK is required because the activity is started from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW

        val type = getMIMEType(file)

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The authority must match a FileProvider declared with this name, or getUriForFile throws
        // IllegalArgumentException.
        val authority = packageName + ".fileprovider"
        val uri: Uri = FileProvider.getUriForFile(this, authority, file)
        intent.setDataAndType(uri, type)

        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "Did not find a program to open such a file", Toast.LENGTH_LONG).show()
        }
    }

    override fun onHandleIntent(intent: Intent?) {}
    fun getMIMEType(file: File): String {
        val fName = file.name

        // 取最后一个点之后的扩展名
        val dotIndex = fName.lastIndexOf(".")
        // For "1.2.0.apk", lastIndexOf finds the final dot and gives "apk". A name with no dot
        // gives -1, so the whole name is used.
        val end = fName.substring(dotIndex + 1, fName.length).lowercase(Locale.getDefault())

        val map = MimeTypeMap.getSingleton()
        // An unknown extension returns null, which toString turns into the text "null".
        return map.getMimeTypeFromExtension(end).toString()
    }
}
