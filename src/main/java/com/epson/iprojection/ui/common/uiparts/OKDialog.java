/*
 * Builds and shows an alert with a single OK button inside the constructor, so creating the object
 * is all a caller does.
 */
package com.epson.iprojection.ui.common.uiparts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * OKボタンだけのダイアログ. 生成と同時に表示する
 */
public class OKDialog {

    /**
     * @param cancelable falseならBackキーや外側タップで閉じない
     * @param listener   OK押下時に呼ばれる
     */
    public OKDialog(Context context, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
        // Ties outside taps to the same flag as setCancelable, so Back and outside taps follow one
        // rule.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
