/*
 * Builds, without registering it, a low-importance notification channel named after the app whose
 * ID is "channel_" plus a number.
 */
package com.epson.iprojection.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.epson.iprojection.R;

/**
 * 通知チャンネルの生成
 */
public class NotificationUtils {
    /**
     * The same number always gives the same ID, e.g. 1 gives "channel_1", which MethodUtil and
     * MirroringNotification both rely on to match.
     */
    private static final String CHANNEL_ID_PREFIX = "channel_";

    /**
     * 番号ごとの通知チャンネルを作る(登録は呼び出し側がNotificationManagerに行う)
     * @param id チャンネル番号. チャンネルIDは "channel_" + id
     */
    public static NotificationChannel createChannel(Context context, int id) {
        // 常駐中の表示だけなので音は鳴らさない
        final NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID_PREFIX + id,
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW);
        // Notifications on this channel show no launcher badge.
        channel.setShowBadge(false);
        return channel;
    }
}
