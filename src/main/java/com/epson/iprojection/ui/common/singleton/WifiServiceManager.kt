/*
 * Moves the device onto a given Wi-Fi network, and later back, through WifiService, which it
 * starts in the foreground and binds over AIDL. changeWifi saves the SSID and password. If the
 * service is not yet bound, it starts and binds it, and onServiceConnected sends the request. If
 * it is already bound, the request goes out at once. Results come back through the binder callback
 * and go to registered listeners on the main thread. restoreWifi undoes the change and then
 * unbinds and stops the service.
 */
package com.epson.iprojection.ui.common.singleton

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import com.epson.iprojection.common.Lg
import com.epson.iprojection.service.wifi.IWifiService
import com.epson.iprojection.service.wifi.IWifiServiceCallback
import com.epson.iprojection.service.wifi.WifiService
import com.epson.iprojection.ui.engine_wrapper.Pj

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WifiServiceManager {

    private var remoteService: IWifiService? = null
    private var context: Context? = null
    /**
     * Set when restoreWifi has to bind first. onServiceConnected then restores instead of
     * connecting. Only stopService clears it.
     */
    private var isPendingRestore = false
    private var ssid: String = ""
    private var password: String = ""

    private val _listenerList = ArrayList<IWifiChangedListener>()

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Lg.d("onServiceConnected: $className")
            remoteService = IWifiService.Stub.asInterface(service)
            remoteService!!.addCallback(callback)
            if (isPendingRestore) {
                restoreWifi(context!!)
            } else {
                remoteService!!.changeWifi(ssid, password)
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Lg.d("onServiceDisconnected: $className")
            remoteService = null
        }
    }

    private val callback = object : IWifiServiceCallback.Stub() {
        override fun onSucceeded(bundle: Bundle) {
            // The Network parcelable comes from another process, so the bundle needs this class
            // loader before getParcelable can rebuild it.
            bundle.classLoader = Network::class.java.classLoader
            val network = bundle.getParcelable<Network>("intent_extra_wifi_network")
            //noinspection OPT_IN_USAGE
            GlobalScope.launch(Dispatchers.Main) {
                for (listener in _listenerList) {
                    listener.onSucceeded(network!!)
                }
            }
        }

        override fun onFailed() {
            //noinspection OPT_IN_USAGE
            GlobalScope.launch(Dispatchers.Main) {
                for (listener in _listenerList) {
                    listener.onFailed()
                }
            }
        }
    }

    fun changeWifi(context: Context, ssid: String, password: String?, listener: IWifiChangedListener) {
        this.context = context.applicationContext
        this.ssid = ssid
        this.password = password ?: ""
        registerListener(listener)
        // startService returns false only when already bound; in that case the request goes
        // straight to the service. Otherwise onServiceConnected sends it once binding completes.
        if (!startService()) {
            remoteService!!.changeWifi(this.ssid, this.password)
        }
    }

    fun restoreWifi(context: Context) {
        Lg.d("restoreWifi()")
        this.context = context.applicationContext

        // The stored linked network is dropped before any restore path runs.
        LinkageDataInfoStacker.getIns().network = null

        // Below Android Q the change is undone by removing the Wi-Fi profile through Pj; the
        // service is not touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Pj.getIns().removeWifiProfile()
            return
        }

        if (remoteService == null) {
            // Binds only if the service process is still alive. onServiceConnected then sees the
            // pending flag and calls restoreWifi again, this time with the remote set.
            if (isServiceRunning(this.context)) {
                startService()
                isPendingRestore = true
            }
        } else {
            remoteService!!.restoreWifi()
            stopService(this.context)
        }

        // Clears any process-wide binding to a specific network so traffic uses the default
        // network again. A failure is only logged.
        try {
            val connectMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectMgr.bindProcessToNetwork(null)
        } catch (e: Exception) {
            Lg.e("bindProcessToNetwork fail:$e")
        }

    }

    /**
     * Returns true when a start and bind was begun and the request must wait for
     * onServiceConnected. Returns false when already bound.
     */
    private fun startService(): Boolean {
        if (remoteService == null) {
            val intent = Intent(context, WifiService::class.java)
            Lg.d("bindService")
            context!!.startForegroundService(intent)
            context!!.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            return true
        }
        return false
    }

    private fun stopService(context: Context?) {
        this.context = context!!.applicationContext
        if (remoteService == null) {
            return
        }
        // The callback is removed before unbinding, and the reference and pending flag are reset.
        // The next changeWifi or restoreWifi then starts from an unbound state.
        remoteService!!.removeCallback(callback)
        this.context!!.unbindService(connection)
        val intent = Intent(this.context, WifiService::class.java)
        this.context!!.stopService(intent)
        remoteService = null
        isPendingRestore = false
    }


    private fun registerListener(listener: IWifiChangedListener) {
        if (!_listenerList.contains(listener)) {
            _listenerList.add(listener)
        }
    }

    fun unregisterListener(listener: IWifiChangedListener) {
        if (_listenerList.contains(listener)) {
            _listenerList.remove(listener)
        }
    }


    /**
     * Finds the service by its dedicated process name in the running-process list. This works even
     * when this object holds no binding, for example after its own process restarted.
     */
    private fun isServiceRunning(appCxt: Context?):Boolean {
        val manager = appCxt!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = manager.runningAppProcesses
        for(info in processInfos) {
            Lg.d("process : ${info.processName}" )
            if(info.processName == "com.epson.iprojection:wifiservice") {
                Lg.d("Wifiサービス稼働中！")
                return true
            }
        }
        Lg.d("Wifiサービス稼働していない")
        return false
    }
}
