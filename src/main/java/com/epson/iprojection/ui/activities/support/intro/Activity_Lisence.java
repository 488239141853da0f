/*
 * Shows the end-user license text on a screen with a toolbar back arrow. onCreate sets the layout
 * and toolbar. onStart reads a text asset, chosen by the default locale's language, into a
 * TextView. The entry and exit slide animations mirror each other: one is set when the screen is
 * created and the other when it finishes.
 */
package com.epson.iprojection.ui.activities.support.intro;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.epson.iprojection.R;
import com.epson.iprojection.common.Lg;
import com.epson.iprojection.ui.common.activity.base.PjConnectableActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class Activity_Lisence extends PjConnectableActivity {

    // 日本語環境チェック用
    static final String JAPAN = "ja";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window feature request below has to come before setContentView, and this order keeps
        // that true.
        super.onCreate(savedInstanceState);
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // layout
        setContentView(R.layout.main_lisence);

        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbarLicence);
        setSupportActionBar(toolbar);

        // The action bar is only configured when the toolbar was installed as one, so a missing
        // bar skips the setup instead of throwing.
        if (getSupportActionBar() != null) {
            // set no title
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // show return
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // set button on toolbar
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Slides the screen in from the right; finish plays the reverse pair.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onStart() {
        // The text is reread on every start, so returning to this screen loads the asset again.
        super.onStart();
        // テキスト読み込み
        setEulaText();
    }

    /**
     * 表示画面遷移のOverrideメソッド
     */
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation replaces the default transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the
        // back key; returning true marks the item as consumed.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Assetフォルダ内のEULAファイルを読み込み画面に表示する。
     */
    private void setEulaText() {

        // 日本語用と英語用の読み込むファイルを切り替え
        String targetFile = "EULA.txt";

        // Only the exact language code "ja" picks the Japanese file; any other locale, such as
        // "en" or "fr", keeps EULA.txt.
        if (Locale.getDefault().getLanguage().equals(JAPAN)) {
            targetFile = "EULA_ja.txt";
        }

        // 読み込み
        StringBuilder builder = new StringBuilder();
        InputStream in = null;
        BufferedReader br = null;
        // The inner finally closes the streams, and the outer catch handles failures from opening,
        // reading or closing alike.
        try {
            try {
                in = getResources().getAssets().open(targetFile);
                br = new BufferedReader(new InputStreamReader(in));
                String temp;
                while ((temp = br.readLine()) != null) {
                    // readLine drops line terminators, so each line gets "\n" back, leaving the
                    // text with a trailing newline.
                    builder.append(temp).append("\n");
                }
            } finally {
                if (br != null) {
                    br.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            // 読み込み・閉じ処理のどちらの例外でもテキストは設定しない
            Lg.e("IOException : " + e.getMessage());
            // Returning here leaves the TextView with whatever text the layout gave it.
            return;
        }

        // テキストエリアに設定
        TextView eulaView = findViewById(R.id.text_eula);
        eulaView.setText(builder.toString());
    }

}
