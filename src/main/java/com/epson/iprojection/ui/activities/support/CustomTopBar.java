/*
 * Action bar for the support screen that adds a progress spinner. layout finds the spinner and
 * hides it, then onLoadStart and onLoadEnd show and hide it. layout must run before either of
 * those, because _prg is assigned only there.
 */
package com.epson.iprojection.ui.activities.support;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.epson.iprojection.R;
import com.epson.iprojection.ui.common.actionbar.CustomActionBar;

public class CustomTopBar extends CustomActionBar {

    /** プログレスサークル */
    private ProgressBar _prg;

    /**
     * 本クラスのインスタンスを生成する.
     * @param activity アクティビティ
     */
    public CustomTopBar(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * 親クラスを呼び出し、ActionBarの各設定を行う.
     * @param layoutID カスタムレイアウトのID
     */
    @Override
    public void layout(int layoutID) {
        // The parent must build the bar first, or the spinner view would not yet exist.
        super.layout(layoutID);

        // プログレスサークルの設定
        _prg = _activity.findViewById(R.id.prg_circle);
        // INVISIBLE keeps the spinner's space in the bar, so the layout does not shift when it
        // appears.
        _prg.setVisibility(View.INVISIBLE);
    }


    /**
     * ロード開始時の処理
     */
    public void onLoadStart() {
        // Called from Activity_Support.onRenderingStart.
        _prg.setVisibility(View.VISIBLE);
    }

    /**
     * ロード完了時の処理
     */
    public void onLoadEnd() {
        // Called from Activity_Support.onRenderingEnd.
        _prg.setVisibility(View.INVISIBLE);
    }
}
