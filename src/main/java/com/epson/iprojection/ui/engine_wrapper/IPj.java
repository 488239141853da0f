/*
 * Contract for projector search, connection, moderator control and screen lock, implemented by the
 * Pj singleton. Search results go to the listener passed with each call, while connection events
 * go to the listener set with setOnConnectListener.
 */
package com.epson.iprojection.ui.engine_wrapper;

import android.content.Context;

import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener;
import com.epson.iprojection.ui.engine_wrapper.interfaces.IPjManualSearchResultListener;

import java.util.List;

/**
 * プロジェクター操作. ミラーリングの状態が保持する
 */
public interface IPj {
    IOnConnectListener getOnConnectListener();

    void setOnConnectListener(IOnConnectListener listener);

    /** 検索の準備. 実行中の検索と検索済みリストを捨てる */
    void setupPjFinder(IPjManualSearchResultListener listener);

    /** ipListのアドレスを検索する */
    void manualSearch(IPjManualSearchResultListener listener, List<String> ipList, boolean isClearList);

    void stopSearch();

    /** 親・子選択モードを無効化する */
    void disableNeedSelectProjection();

    /**
     * Pj connects the whole list at once and reports the outcome through the connect listener, not
     * through a return value.
     */
    void connect(List<ConnectPjInfo> list, boolean isAutoDisplay);

    void disconnect(DisconReason reason, boolean isAll);

    boolean isConnected();

    /** @param mode 1:モデレーター */
    void setMppControlMode(int mode, byte[] password);

    void setMppScreenLock(boolean isLock);
}
