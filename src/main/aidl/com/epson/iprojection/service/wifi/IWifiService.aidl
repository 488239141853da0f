package com.epson.iprojection.service.wifi;

import com.epson.iprojection.service.wifi.IWifiServiceCallback;

// WifiServiceのリモートインターフェース
interface IWifiService {
    boolean addCallback(IWifiServiceCallback callback);
    boolean removeCallback(IWifiServiceCallback callback);
    void changeWifi(String ssid, String password);
    void restoreWifi();
}
