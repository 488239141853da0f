/*
 * Asks the system to connect to one Wi-Fi network by SSID through
 * ConnectivityManager.requestNetwork, and later releases that request by unregistering the same
 * callback. changeWifi and restoreWifi both go through release, so the callback object identifies
 * the request: the one passed to changeWifi must also be passed to restoreWifi. Connection results
 * arrive only through the callback.
 */
package com.epson.iprojection.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;

import com.epson.iprojection.common.Lg;

/**
 * Wi-Fiの切替(Android 10以降のネットワーク要求)
 */
public class WifiUtils {

    /**
     * 指定SSIDのWi-Fiネットワークを要求する. 結果はcallbackに届く
     * @param password 空文字ならパスワードなし(オープン)のネットワーク
     */
    public static void changeWifi(Context context, String ssid, String password, ConnectivityManager.NetworkCallback callback) {
        final ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        // A null or empty password leaves the network open; anything else is set as a WPA2
        // passphrase.
        if (password != null && !password.isEmpty()) {
            specifierBuilder.setWpa2Passphrase(password);
        }

        // プロジェクターのネットワークはインターネットにつながらないため、その能力は求めない
        final NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifierBuilder.build())
                .build();

        // 同じcallbackで二重に要求すると例外になるため、前の要求があれば解放してから要求し直す
        release(connectMgr, callback);
        Lg.d("requestNetwork ssid:" + ssid);
        // The request lasts until the same callback is unregistered.
        connectMgr.requestNetwork(request, callback);
    }

    /**
     * changeWifiで要求したネットワークを解放し、元のWi-Fiに戻す
     */
    public static void restoreWifi(Context context, ConnectivityManager.NetworkCallback callback) {
        final ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        release(connectMgr, callback);
    }

    /**
     * Unregistering also drops the network request made with that callback, which is how
     * restoreWifi gives up the projector network.
     */
    private static void release(ConnectivityManager connectMgr, ConnectivityManager.NetworkCallback callback) {
        // unregisterNetworkCallback throws IllegalArgumentException for a callback that is not
        // registered; catching it lets release run before the first request and twice in a row.
        try {
            connectMgr.unregisterNetworkCallback(callback);
            Lg.d("unregisterNetworkCallback");
        } catch (IllegalArgumentException e) {
            // 要求していないcallback
            Lg.d("callback not registered");
        }
    }
}
