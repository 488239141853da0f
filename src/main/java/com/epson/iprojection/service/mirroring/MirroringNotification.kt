/*
 * Builds and posts the single ongoing mirroring notification, with pause-or-resume, disconnect and
 * project-myself buttons. Each button is a PendingIntent to MirroringService carrying one string
 * extra, so presses arrive in its onStartCommand. create both shows the notification and returns
 * it, so the service can pass it to startForeground; isPaused remembers the last variant so
 * refreshNotification can rebuild it. delete cancels it by the same fixed ID.
 */
package com.epson.iprojection.service.mirroring

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon

import com.epson.iprojection.R
import com.epson.iprojection.common.utils.MethodUtil
import com.epson.iprojection.common.utils.NotificationUtils

/**
 * ミラーリング中の通知. ボタン(一時停止・再開 / 切断 / 自分投写)はMirroringServiceのonStartCommandに届く
 */
object MirroringNotification {
    /**
     * Shared with startForeground in MirroringService, so the foreground notification and later
     * rebuilds replace one another.
     */
    const val NOTIFICATION_ID = 20
    private const val CHANNEL_NO = 1

    /**
     * Distinct request codes keep the three PendingIntents apart; intents differing only in extras
     * match, so with one code FLAG_UPDATE_CURRENT would give every button the same extra.
     */
    private const val REQUEST_PAUSE = 1
    private const val REQUEST_DISCONNECT = 2
    private const val REQUEST_MYSELF = 3

    /** 最後に作った通知が一時停止中のものか (通知の作り直しで使う) */
    var isPaused = false
        private set

    /**
     * 通知を作って表示する. 同じIDなので前の通知は置き換わる
     * @param isPaused true:再開ボタン / false:一時停止ボタン
     */
    fun create(context: Context, isPaused: Boolean): Notification {
        this.isPaused = isPaused
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Registering an existing channel again is allowed, so this can run on every create.
        notificationManager.createNotificationChannel(NotificationUtils.createChannel(context, CHANNEL_NO))

        // 一時停止中なら再開("false")、そうでなければ一時停止("true")を送る
        val pauseAction = if (isPaused) {
            createAction(context, R.string.MI_Resume, REQUEST_PAUSE, "intent_extra_pause", "false")
        } else {
            createAction(context, R.string.MI_Pause, REQUEST_PAUSE, "intent_extra_pause", "true")
        }
        val disconnectAction = createAction(context, R.string.MI_Disconnect, REQUEST_DISCONNECT, "intent_extra_disconnect", "true")
        val myselfAction = createAction(context, R.string.MI_ProjectMyself, REQUEST_MYSELF, "intent_extra_myself", "true")

        val builder = MethodUtil.compatNotificationBuilder(context)
        builder.setSmallIcon(R.drawable.statusbar_icon)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.MI_NotificationTitle))
                .setContentText(context.getString(if (isPaused) R.string.MI_NotificationPaused else R.string.MI_NotificationMirroring))
                .addAction(pauseAction)
                .addAction(disconnectAction)
                .addAction(myselfAction)
        val notification = builder.build()
        notificationManager.notify(NOTIFICATION_ID, notification)
        return notification
    }

    fun delete(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
    }

    private fun createAction(context: Context, titleId: Int, requestCode: Int, key: String, value: String): Notification.Action {
        val intent = Intent(context, MirroringService::class.java)
        intent.putExtra(key, value)
        // FLAG_UPDATE_CURRENT swaps in the new extra, e.g. the pause button's "true" becomes
        // "false" once paused; FLAG_IMMUTABLE keeps the sender from changing it.
        val pendingIntent = PendingIntent.getService(
            context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The action has no icon, only a label.
        return Notification.Action.Builder(null as Icon?, context.getString(titleId), pendingIntent).build()
    }
}
