package com.epson.iprojection.service.wifi;

import android.os.Bundle;

// WifiServiceからWi-Fi切替結果を受け取るコールバック
interface IWifiServiceCallback {
    // bundleの"intent_extra_wifi_network"に接続したNetworkが入る
    void onSucceeded(in Bundle bundle);
    void onFailed();
}
