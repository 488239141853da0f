/*
 * Builds an alert dialog with a fixed message and a single OK button whose handler dismisses it.
 * The message is read from the Context given at construction, and the caller still has to call
 * show().
 */
package com.epson.iprojection.ui.activities.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.epson.iprojection.R;

/**
 * プロジェクター接続中はWebを使えないことを知らせるダイアログ. OKで閉じる
 */
public class NotUseWebDialog extends AlertDialog {

    public NotUseWebDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.WB_NotUseWeb));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
