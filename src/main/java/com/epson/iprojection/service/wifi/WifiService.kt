/*
 * Runs a foreground service that lets bound clients ask for a Wi-Fi switch or a restore and hear
 * the outcome through AIDL callbacks. The binder hands changeWifi and restoreWifi to WifiUtils
 * along with one shared NetworkCallback, and that callback passes each network event on to every
 * registered listener. The listener list and the callback live in the companion object, so every
 * service instance shares them. A client has to call addCallback before changeWifi, because only
 * listeners registered when an event fires are told about it.
 */
package com.epson.iprojection.service.wifi

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.os.Bundle
import android.os.IBinder
import com.epson.iprojection.common.Lg
import com.epson.iprojection.common.utils.WifiUtils
import com.epson.iprojection.ui.common.uiparts.WifiChangingNotification
import java.util.concurrent.CopyOnWriteArrayList

class WifiService : Service() {
    private val binder: IWifiService.Stub = object : IWifiService.Stub() {
        override fun addCallback(callback: IWifiServiceCallback): Boolean {
            Lg.d("[s] addCallback : $callback")
            // Duplicates are not checked, so a callback added twice is notified twice for each
            // event.
            _listeners.add(callback)
            return true
        }

        override fun removeCallback(callback: IWifiServiceCallback?): Boolean {
            Lg.d("[s] removeCallback : $callback")
            // Returns true whether or not the callback was registered.
            _listeners.remove(callback)
            return true
        }

        override fun changeWifi(ssid: String, password: String) {
            Lg.d("[s] changeWifi : $_networkCallback")
            WifiUtils.changeWifi(this@WifiService, ssid, password, _networkCallback)
        }

        override fun restoreWifi() {
            Lg.d("[s] restoreWifi : $_networkCallback")
            WifiUtils.restoreWifi(this@WifiService, _networkCallback)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Lg.d("[s] onCreate")
        // Notification (Androidシステムに従う動作)
        val notification: Notification = WifiChangingNotification.create(this)
        // Moves to the foreground as soon as the service is created, using the notification built
        // just above.
        startForeground(10, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Lg.d("[s] onStartCommand")
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Lg.d("[s] onDestroy")
    }

    override fun onBind(intent: Intent?): IBinder? {
        Lg.d("[s] onBind")
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Lg.d("[s] onUnbind")
        return super.onUnbind(intent)
    }

    companion object {
        /**
         * Kept in the companion object, so the list outlives any single service instance and is
         * what _networkCallback reads. Clients add and remove on binder threads while the callback
         * goes through a snapshot of it.
         */
        private val _listeners: MutableList<IWifiServiceCallback> = CopyOnWriteArrayList() // WiFi接続完了待ちの間のcallback一覧

        /**
         * This single callback is handed to WifiUtils on every change and restore, so events from
         * either request reach the same listener list.
         */
        private val _networkCallback: NetworkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Lg.d("[QR] WiFi onAvailable()")
                val bundle = Bundle()
                // The Network is sent inside a Bundle under this key, and the class loader is set
                // so the Network parcel can be read back.
                bundle.putParcelable("intent_extra_wifi_network", network)
                bundle.classLoader = Network::class.java.classLoader
                for (cb in _listeners) {
                    // An exception from one listener is swallowed so the others are still
                    // notified. The failing listener stays in the list.
                    try {
                        cb.onSucceeded(bundle)
                    } catch (ignored: Exception) {
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Lg.w("[QR] WiFi onLost()")
                // onLost and onUnavailable both report onFailed, so listeners cannot tell the two
                // cases apart.
                for (cb in _listeners) {
                    try {
                        cb.onFailed()
                    } catch (ignored: Exception) {
                    }
                }
            }

            override fun onUnavailable() {
                super.onUnavailable()
                Lg.w("[QR] WiFi onUnavailable()")
                for (cb in _listeners) {
                    try {
                        cb.onFailed()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
