/*
 * Shows a web page inside a CustomWebView; the URL arrives in the INTENT_TAG_URL intent extra. The
 * title is set to homepage or support page according to UrlCreater's URL checks.
 * CustomWebViewClient reports back through IOnRenderingEventListener: a start shows the top-bar
 * spinner, an end hides it and clears isFirstRendering, and an error loads a bundled error page.
 * Back steps through the WebView history, the close button finishes, and onDestroy tears the
 * WebView down.
 */
package com.epson.iprojection.ui.activities.support;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.epson.iprojection.R;
import com.epson.iprojection.common.Lg;
import com.epson.iprojection.ui.activities.support.interfaces.IOnRenderingEventListener;
import com.epson.iprojection.ui.activities.web.NotUseWebDialog;
import com.epson.iprojection.ui.common.activity.base.PjConnectableActivity;
import com.epson.iprojection.ui.common.interfaces.Backable;
import com.epson.iprojection.ui.engine_wrapper.Pj;

import java.util.Locale;

/**
 * HP/サポートページ表示用
 */
public class Activity_Support extends PjConnectableActivity
    implements IOnRenderingEventListener, Backable, View.OnClickListener {

    /** WebViewで開くURLのIntentキー */
    public static final String INTENT_TAG_URL = "IntentTagUrl";

    /** カスタムトップバー */
    private CustomTopBar _customTopBar;

    /** カスタムWebView */
    private CustomWebView _webView;

    /** カスタムWebViewClient */
    private CustomWebViewClient _webViewClient;

    /** 戻るボタン */
    private ImageButton _btnBatsu;

    /** 初回レンダリング時のフラグ */
    private boolean isFirstRendering = true;

    /**
     * 本Activityが生成された時
     * @param savedInstanceState 状態復帰用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must be created before the custom bar and the content view are set.
        super.onCreate(savedInstanceState);

        // コンテンツを設定
        _baseActionBar = _customTopBar = new CustomTopBar(this);
        // layout below looks up views in this content, so it has to come after setContentView.
        setContentView(R.layout.main_support);

        // カスタムトップバー
        _customTopBar.layout(R.layout.toolbar_support);

        // WebViewClient
        _webViewClient = new CustomWebViewClient(this);

        // WebViewにHTMLをロード
        _webView = findViewById(R.id.wbv_web_main);
        // The WebView is initialised before its client is attached and before any URL is loaded.
        _webView.Initialize();
        _webView.setWebViewClient(_webViewClient);

        // 戻るボタン
        _btnBatsu = findViewById(R.id.btnBackHome);
        _btnBatsu.setOnClickListener(this);

        // タイトル設定;
        TextView title = findViewById(R.id.txt_support);
        // Intentパラメータ取得
        final String url = getIntent().getStringExtra(INTENT_TAG_URL);
        // Without a URL, nothing is loaded and the title stays as laid out.
        if (url != null) {
            if(UrlCreater.isHomepageUrl(url)) {
                title.setText(getString(R.string.SP_Homepage));
            } else if(UrlCreater.isSupportPageUrl(url)) {
                title.setText(getString(R.string.SP_SupportPage));
            } else {
                // A URL matching neither check is only logged, and it is still loaded.
                Lg.e("Error");
            }
            goSite(url);
        }

        // ActionBar設定
        final Toolbar toolbar = findViewById(R.id.toolbarsupport);
        // The drawer toggle is attached to this screen's own toolbar.
        super._drawerList.enableDrawerToggleButton(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Activityに戻る時の処理
     */
    @Override
    protected void onResume() {
        // Resetting the flag on each resume lets the error dialog appear again if the first load
        // after returning fails.
        super.onResume();
        // UI設定
        isFirstRendering = true;
    }

    /**
     * 一時無効化が呼び出された時の処理
     */
    @Override
    protected void onPause() {
        super.onPause();
        // アクティビティ戻るときは戻る方向にアニメーションさせる
        if( isFinishing() ) {
            // Runs only when the activity is ending, so it plays a reverse slide instead of the
            // default transition.
            overridePendingTransition( R.anim.left_in, R.anim.right_out );
        }
    }

    /**
     * Activity破棄時の処理
     */
    @Override
    protected void onDestroy() {
        // The clients are detached before destroy, then the field is cleared.
        super.onDestroy();
        // WebViewのリソースを独自に開放する
        _webView.stopLoading();
        _webView.setWebChromeClient(null);
        _webView.setWebViewClient(null);
        _webView.destroy();
        _webView = null;
    }

    /**
     * {@inheritDoc}
     * <p>レンダリング開始時にプログレス表示を開始します。</p>
     */
    @Override
    public void onRenderingStart(String url) {
        // プログレス表示開始
        _customTopBar.onLoadStart();
    }

    /**
     * {@inheritDoc}
     * <p>レンダリングを停止します。</p>
     */
    @Override
    public void onRenderingInterrupt() {
        // Stops the current load when the client reports an interruption.
        _webView.stopLoading();
    }

    /**
     * {@inheritDoc}
     * <p>表示完了時にプログレス表示停止を行います。</p>
     */
    @Override
    public void onRenderingEnd(String url) {
        // プログレス非表示
        _customTopBar.onLoadEnd();

        // タイトルまたはURLがNULLの場合も警告のみとする
        if (_webView.getTitle() == null || url == null) {
            // A null title or URL only triggers a warning; the page stays as rendered.
            Lg.w("ページタイトルかURLがNULLです");
        }
        // After the first finished render, later errors load the error page without the dialog.
        isFirstRendering = false;
    }

    /**
     * 何らかの理由でレンダリングに失敗した場合の処理
     */
    @Override
    public void onRenderingError() {
        // エラー用HTMLを表示する

        final String htmlFileName;
        // Japanese locales get the Japanese error page, and all other languages get the default
        // one.
        if (Locale.getDefault().getLanguage().equals("ja")) {
            htmlFileName = "file:///android_asset/support_err_ja.html";
        } else {
            htmlFileName = "file:///android_asset/support_err.html";
        }

        _webView.loadUrl(htmlFileName);

        // The dialog is shown only for a failure before any page has finished rendering, and only
        // while a projector is connected.
        if (isFirstRendering) {
            // 接続中の場合のみエラーメッセージを出す
            if (Pj.getIns().isConnected()) {
                new NotUseWebDialog(this).show();
            }
        }
    }

    /**
     * URLで指定したサイトを表示する
     * @param sURL ページのURL
     */
    private void goSite(final String sURL){
        // A null URL is only logged.
        if(sURL != null){
            //サイト表示開始
            _webView.loadUrl(sURL);
        }
        else{
            Lg.d("URL is null.");
        }
    }

    /**
     * もどるキーが押せるかどうかを返す
     * @return もどる
     */
    @Override
    public boolean canGoBack() {
        // Back is offered only while the WebView has history, so the first page does not consume
        // back.
        return _webView.canGoBack();
    }

    /**
     * もどるキーが押されたときの処理
     */
    @Override
    public void goBack() {
        // Steps back one page in the WebView history.
        _webView.goBack();
    }

    /**
     * ボタンクリックハンドラ
     * @param v Button
     */
    @Override
    public void onClick(View v) {
        // Closes the page regardless of its history.
        if (v == _btnBatsu) {
            finish();
        }
    }
}
