/*
 * Single app-wide manager that keeps the last toast, so a new one cancels it first instead of
 * queueing behind it.
 */
package com.epson.iprojection.ui.common.toast;

import android.content.Context;
import android.widget.Toast;

import com.epson.iprojection.R;

/**
 * トースト表示. 新しいトーストを出すときは前のものを消す
 */
public class ToastMgr {
    public enum Type {
        ProjectMe // 自分投写
    }

    private static final ToastMgr _ins = new ToastMgr();
    private Toast _toast;

    public static ToastMgr getIns() {
        return _ins;
    }

    private ToastMgr() {
    }

    public void show(Context context, Type type) {
        if (_toast != null) {
            _toast.cancel();
        }
        // Uses the application context, so the toast does not hold on to the calling activity.
        _toast = Toast.makeText(context.getApplicationContext(), getMessageId(type), Toast.LENGTH_SHORT);
        _toast.show();
    }

    private int getMessageId(Type type) {
        // Every type falls through to the ProjectMe message.
        switch (type) {
            case ProjectMe:
            default:
                return R.string.MI_ProjectMe;
        }
    }
}
