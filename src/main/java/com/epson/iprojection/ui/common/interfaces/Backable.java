package com.epson.iprojection.ui.common.interfaces;

/**
 * 戻るキーを画面内で処理できる画面
 */
public interface Backable {
    /** @return 画面内で戻れるならtrue */
    boolean canGoBack();

    /** 画面内で一つ戻る */
    void goBack();
}
