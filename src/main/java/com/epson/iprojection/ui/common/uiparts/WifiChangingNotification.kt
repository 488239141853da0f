/*
 * Builds an ongoing status-bar notification titled with the Wi-Fi-changing string, registering its
 * channel before the builder is made.
 */
package com.epson.iprojection.ui.common.uiparts

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

import com.epson.iprojection.R
import com.epson.iprojection.common.utils.MethodUtil
import com.epson.iprojection.common.utils.NotificationUtils

/**
 * [処理概要] Wi-Fi変更中の通知
 *
 */
object WifiChangingNotification
{
    fun create(context: Context): Notification
    {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is registered on every call, before building, so the built notification has
        // a channel to post to.
        notificationManager.createNotificationChannel(
            NotificationUtils.createChannel(context, 1)
        )
        val builder = MethodUtil.compatNotificationBuilder(context)
        // Because it is ongoing, the user cannot swipe it away, so whoever posts it must cancel
        // it.
        builder.setSmallIcon(R.drawable.statusbar_icon) // 通知エリアのアイコン
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.MI_ChangingWifi))

        return builder.build()
    }
}
