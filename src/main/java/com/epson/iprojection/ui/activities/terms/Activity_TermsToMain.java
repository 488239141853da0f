/*
 * Main screen that shows its layout inside the base class's drawer and attaches the drawer toggle
 * to its toolbar. _drawerList exists only after setContentView, so the toggle call has to follow
 * it.
 */
package com.epson.iprojection.ui.activities.terms;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.epson.iprojection.R;
import com.epson.iprojection.ui.common.activity.base.PjConnectableActivity;

/**
 * メイン画面. ツールバーのトグルでドロワー(ドキュメント、写真)を開く
 */
public class Activity_TermsToMain extends PjConnectableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_terms);

        // ActionBar設定
        final Toolbar toolbar = findViewById(R.id.toolbarterms);
        super._drawerList.enableDrawerToggleButton(toolbar);
    }
}
