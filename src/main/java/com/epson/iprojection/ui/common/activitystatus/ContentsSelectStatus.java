/*
 * Keeps the chosen content type in one process-wide instance. set overwrites any earlier choice,
 * clear resets it to null, and get returns null when nothing is chosen.
 */
package com.epson.iprojection.ui.common.activitystatus;

/**
 * 現在選択中のコンテンツ種別を保持する
 */
public class ContentsSelectStatus {
    private static final ContentsSelectStatus _ins = new ContentsSelectStatus();

    /** 選択中のコンテンツ. 選択中でなければnull */
    private eContentsType _type = null;

    public static ContentsSelectStatus getIns() {
        return _ins;
    }

    private ContentsSelectStatus() {
    }

    public void set(eContentsType type) {
        _type = type;
    }

    public eContentsType get() {
        return _type;
    }

    public void clear() {
        _type = null;
    }
}
