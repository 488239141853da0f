/*
 * Eagerly created singleton holding one app-wide flag. The flag stays false until setKilling(true)
 * and isKilling reads it back unchanged.
 */
package com.epson.iprojection.ui.common.singleton;

/**
 * アプリの終了(終了確認の表示中を含む)状態を保持する
 */
public class AppKiller {
    private static final AppKiller _ins = new AppKiller();

    /** 終了処理中フラグ */
    private boolean _isKilling = false;

    public static AppKiller getIns() {
        return _ins;
    }

    private AppKiller() {
    }

    public boolean isKilling() {
        return _isKilling;
    }

    public void setKilling(boolean isKilling) {
        _isKilling = isKilling;
    }
}
