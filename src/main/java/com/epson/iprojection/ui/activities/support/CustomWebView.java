/*
 * A WebView subclass that can be inflated from XML through its two-argument constructor; nothing
 * is configured until the caller invokes Initialize. That call turns on scripts and DOM storage,
 * fits wide pages to the screen, allows pinch zoom without on-screen zoom buttons and allows file
 * access.
 */
package com.epson.iprojection.ui.activities.support;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * ホームページ/サポートページ表示用WebView
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ページ表示に必要な設定を行う
     */
    public void Initialize() {
        final WebSettings settings = getSettings();
        // ページのスクリプトと保存領域を使えるようにする
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 画面幅に合わせて表示し、拡大縮小を許可する
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // エラーページ(assets)の表示用
        settings.setAllowFileAccess(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }
}
