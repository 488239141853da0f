/*
 * Eagerly created singleton that keeps one Network between callers. getNetwork returns null until
 * setNetwork is called, and each set replaces the previous value.
 */
package com.epson.iprojection.ui.common.singleton;

import android.net.Network;

/**
 * 他アプリ連携(Wi-Fi切替)で得たデータを保持する
 */
public class LinkageDataInfoStacker {
    private static final LinkageDataInfoStacker _ins = new LinkageDataInfoStacker();

    /** 切り替えたWi-Fiのネットワーク */
    private Network _network;

    public static LinkageDataInfoStacker getIns() {
        return _ins;
    }

    public Network getNetwork() {
        return _network;
    }

    public void setNetwork(Network network) {
        _network = network;
    }
}
