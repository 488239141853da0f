/*
 * Inflates a custom layout into the first Toolbar found under the activity's content view,
 * searching depth-first in child order. The activity's content must already be set; otherwise no
 * Toolbar is found and the call only logs an error.
 */
package com.epson.iprojection.ui.common.actionbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.epson.iprojection.common.Lg;

/**
 * 画面のツールバーに独自レイアウトを載せるActionBar
 */
public class CustomActionBar {

    /** 対象のアクティビティ */
    protected AppCompatActivity _activity;

    /**
     * 本クラスのインスタンスを生成する.
     * @param activity アクティビティ
     */
    public CustomActionBar(AppCompatActivity activity) {
        _activity = activity;
    }

    /**
     * カスタムレイアウトを画面のツールバーに展開する. setContentView後に呼ぶこと
     * @param layoutID カスタムレイアウトのID
     */
    public void layout(int layoutID) {
        final Toolbar toolbar = findToolbar(_activity.findViewById(android.R.id.content));
        if (toolbar == null) {
            Lg.e("CustomActionBar: no toolbar in the layout");
            return;
        }
        // With attachToRoot set to true, the inflated views become children of the toolbar itself.
        _activity.getLayoutInflater().inflate(layoutID, toolbar, true);
    }

    /**
     * ビュー階層から最初のツールバーを探す
     */
    private static Toolbar findToolbar(View v) {
        // Depth-first order means a toolbar nested inside an earlier child wins over a later
        // sibling toolbar.
        if (v instanceof Toolbar) {
            return (Toolbar) v;
        }
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                final Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
