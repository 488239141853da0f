/*
 * Forwards a WebView's page loading to one IOnRenderingEventListener. Page start and finish pass
 * the URL through. A load error always sends an interrupt, and then an error notice unless the
 * failing URL is an app asset page.
 */
package com.epson.iprojection.ui.activities.support;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.epson.iprojection.common.Lg;
import com.epson.iprojection.ui.activities.support.interfaces.IOnRenderingEventListener;

/**
 * ページの読み込み開始/完了/失敗をリスナーへ通知するWebViewClient
 */
public class CustomWebViewClient extends WebViewClient {

    /** アプリ内のページ(エラーページ)のURLの先頭 */
    private static final String ASSET_URL_PREFIX = "file:///android_asset/";

    /** 通知先 */
    private final IOnRenderingEventListener _listener;

    public CustomWebViewClient(IOnRenderingEventListener listener) {
        _listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        _listener.onRenderingStart(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        _listener.onRenderingEnd(url);
    }

    /**
     * メインフレームの読み込み失敗(API23以降も既定の実装からメインフレーム分だけ呼ばれる)
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Lg.e("onReceivedError code=" + errorCode + " " + description + " url=" + failingUrl);
        // 失敗したページの読み込みを止める
        _listener.onRenderingInterrupt();
        // エラーページ自体の失敗では再表示しない
        if (failingUrl != null && failingUrl.startsWith(ASSET_URL_PREFIX)) {
            return;
        }
        _listener.onRenderingError();
    }
}
