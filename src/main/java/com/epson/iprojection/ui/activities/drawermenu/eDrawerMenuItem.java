/*
 * Lists the drawer entries in display order, and each one pairs a title string resource with the
 * screen class started when it is picked. DrawerList uses each constant's ordinal as its list row,
 * so declaration order is the menu order.
 */
package com.epson.iprojection.ui.activities.drawermenu;

import com.epson.iprojection.R;
import com.epson.iprojection.ui.activities.document.Activity_Document;
import com.epson.iprojection.ui.activities.gallery.Activity_Gallery;

/**
 * ドロワーメニューの項目(表示順)
 */
public enum eDrawerMenuItem {
    /** ドキュメント */
    Document(R.string.DR_Document, Activity_Document.class),
    /** 写真 */
    Photo(R.string.DR_Photo, Activity_Gallery.class);

    /** 表示名 */
    private final int _titleId;
    /** 開く画面 */
    private final Class<?> _activityClass;

    eDrawerMenuItem(int titleId, Class<?> activityClass) {
        _titleId = titleId;
        _activityClass = activityClass;
    }

    public int getTitleId() {
        return _titleId;
    }

    public Class<?> getActivityClass() {
        return _activityClass;
    }
}
