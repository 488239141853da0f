package com.epson.iprojection.ui.activities.support.interfaces;

/**
 * WebViewの描画イベントの通知先
 */
public interface IOnRenderingEventListener {
    /** ページの読み込み開始 */
    void onRenderingStart(String url);

    /** 読み込みを止める必要がある時 */
    void onRenderingInterrupt();

    /** ページの読み込み完了 */
    void onRenderingEnd(String url);

    /** ページの読み込み失敗 */
    void onRenderingError();
}
