/*
 * Posts update-download notifications on one high-importance channel, which is created when the
 * helper is constructed. The progress and completion notifications share one id, so the completion
 * notice replaces the ongoing progress one, and cancel() removes whichever is showing. Tapping the
 * completion notice opens OtaDownloadActivity with ACTION_INSTALL and the version as an extra.
 */
package com.talralix.parent.ota

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.talralix.parent.ui.OtaDownloadActivity

/**
 * OTA 通知管理。
 * 下载过程中显示进度，下载完成后弹出系统通知。
 */
class OtaNotificationHelper(private val context: Context) {

    init {
        createChannel()
    }

    private fun createChannel() {
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id, so nothing is created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "应用更新",
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                // With sound and vibration off, posts on this high-importance channel show without
                // audible or vibrating alerts.
                setSound(null, null)
                enableVibration(false)
            }
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }
    }

    @SuppressLint("MissingPermission")
    fun showDownloadComplete(version: String) {
        // 点击安装: the download screen, opened with ACTION_INSTALL, installs the cached package.
        val install = Intent(context, OtaDownloadActivity::class.java).setAction(ACTION_INSTALL).putExtra("version", version)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(2131165331)
            .setContentTitle("更新下载完成")
            .setContentText("版本 $version 已下载完成，点击安装")
            .setOngoing(false)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        notify(NOTIFICATION_ID, notification)
    }

    @SuppressLint("MissingPermission")
    fun showProgress(progress: Int, message: String) {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(2131165331)
            .setContentTitle("正在下载更新")
            .setContentText(message)
            .setProgress(100, progress, progress == 0)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        notify(NOTIFICATION_ID, notification)
    }

    fun cancel() {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NOTIFICATION_ID)
    }

    @SuppressLint("MissingPermission")
    private fun notify(id: Int, notification: Notification) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(id, notification)
    }

    companion object {
        const val ACTION_INSTALL = "com.talralix.parent.ota.ACTION_INSTALL"
        const val CHANNEL_ID = "ota_update"
        const val NOTIFICATION_ID = 9527
    }
}
