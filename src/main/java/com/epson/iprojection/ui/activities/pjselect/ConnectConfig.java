/*
 * Reads the moderator-mode preference as an integer and treats only 1 as on; any other stored
 * value counts as off.
 */
package com.epson.iprojection.ui.activities.pjselect;

import android.content.Context;

import com.epson.iprojection.common.utils.PrefUtils;

/**
 * 接続の設定
 */
public class ConnectConfig {
    /** モデレーターモード設定のキー (1:オン) */
    public static final String PREF_TAG_MODERATOR_MODE = "TagModeratorMode";

    public static boolean isModeratorModeOn(Context context) {
        return PrefUtils.readInt(context, PREF_TAG_MODERATOR_MODE) == 1;
    }
}
