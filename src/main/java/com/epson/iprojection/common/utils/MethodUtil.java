/*
 * Gives a Notification.Builder already bound to the channel that NotificationUtils builds for
 * number 1, so the builder's channel ID matches.
 */
package com.epson.iprojection.common.utils;

import android.app.Notification;
import android.content.Context;

/**
 * OSバージョン差を吸収するメソッド群
 */
public class MethodUtil {

    /**
     * NotificationUtils.createChannel(context, 1) のチャンネルに出す通知のBuilder
     * (Android 8以降はチャンネル指定が必須)
     */
    public static Notification.Builder compatNotificationBuilder(Context context) {
        // The channel is only built here, not registered; MirroringNotification.create registers
        // "channel_1" before posting.
        return new Notification.Builder(context, NotificationUtils.createChannel(context, 1).getId());
    }
}
