/*
 * Process-wide flag held in one eagerly created instance. It starts as false and holds the last
 * value set, without synchronization.
 */
package com.epson.iprojection.ui.common.activitystatus;

/**
 * 画面の終了処理中かどうかを保持する
 */
public class ActivityKillStatus {
    private static final ActivityKillStatus _ins = new ActivityKillStatus();

    /** 終了処理中フラグ */
    private boolean _isKilling = false;

    public static ActivityKillStatus getIns() {
        return _ins;
    }

    private ActivityKillStatus() {
    }

    public boolean isKilling() {
        return _isKilling;
    }

    public void setKilling(boolean isKilling) {
        _isKilling = isKilling;
    }
}
