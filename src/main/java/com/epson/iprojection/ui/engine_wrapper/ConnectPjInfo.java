/*
 * Plain holder pairing a found projector's info with connect options. The constructor does not set
 * keyword, so it stays null until assigned.
 */
package com.epson.iprojection.ui.engine_wrapper;

import com.epson.iprojection.engine.common.D_PjInfo;

/**
 * 接続するプロジェクターと接続条件
 */
public class ConnectPjInfo {
    public D_PjInfo pjInfo;
    /** 接続キーワード */
    public String keyword;
    /** モデレーターとして接続するか */
    public boolean isModerator;

    public ConnectPjInfo(D_PjInfo pjInfo, boolean isModerator) {
        this.pjInfo = pjInfo;
        this.isModerator = isModerator;
    }
}
