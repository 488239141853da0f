/*
 * Runs a mirroring session as a bound service: clients call the binder to start, finish or query
 * status, and register callbacks to hear results. start hands the setup info to the main thread,
 * which builds a ContextData and enters BindingNetworkState; states then report back through
 * changeState, notifyMirroringStarted and onStateFinished. _status is WORKING from start until
 * onStateFinished, _state holds the running state, and notification button presses are forwarded
 * to it from onStartCommand.
 */
package com.epson.iprojection.service.mirroring

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteCallbackList
import android.os.RemoteException

import com.epson.iprojection.common.Lg
import com.epson.iprojection.service.mirroring.state.BindingNetworkState
import com.epson.iprojection.service.mirroring.state.State
import com.epson.iprojection.ui.activities.mirroring.MirroringUtils
import com.epson.iprojection.ui.engine_wrapper.Pj

/**
 * ミラーリングサービス. MirroringActivityからIMirroringService経由で操作され、
 * 自身の状態(service/mirroring/state)で検索・接続・画面キャプチャを行う
 */
class MirroringService : Service(), MirroringContract.View {
    /**
     * Values returned by getStatus.
     */
    companion object {
        const val STATUS_IDLE = 1
        const val STATUS_WORKING = 2
    }

    /**
     * RemoteCallbackList drops callbacks whose client process dies; kill in onDestroy empties it.
     */
    private val _callbacks = RemoteCallbackList<IMirroringServiceCallback>()

    /** Stubのメソッドはバインダースレッドで呼ばれるので、状態の処理はメインスレッドで行う */
    private val _handler = Handler(Looper.getMainLooper())

    /**
     * Written on binder threads in start and read from getStatus on others, so Volatile makes each
     * write visible across threads.
     */
    @Volatile
    private var _status = STATUS_IDLE
    /**
     * Only touched on the main thread, through _handler or lifecycle callbacks, so it needs no
     * locking; null while idle.
     */
    private var _state: State? = null

    private val _binder = object : IMirroringService.Stub() {
        override fun addCallback(cb: IMirroringServiceCallback?): Boolean {
            // register returns false for a callback already registered or after kill.
            return cb != null && _callbacks.register(cb)
        }

        override fun removeCallback(cb: IMirroringServiceCallback?): Boolean {
            return cb != null && _callbacks.unregister(cb)
        }

        override fun start(bundle: Bundle?) {
            // The class loader must be set before getParcelable so MirroringSetupInfo can be
            // unmarshalled; a null bundle or missing extra throws from !!.
            bundle!!.classLoader = MirroringSetupInfo::class.java.classLoader
            val setupInfo: MirroringSetupInfo = bundle.getParcelable(MirroringUtils.INTENT_EXTRA_MIRRORING_PJINFO)!!
            // 開始の受付と同時に処理中にする (直後のgetStatusが待機中を返さないように)
            _status = STATUS_WORKING
            _handler.post { startStates(setupInfo) }
        }

        override fun finish() {
            _handler.post {
                Lg.d("[s] finish requested. state:$_state")
                // With no state running the request does nothing.
                _state?.finish()
            }
        }

        override fun getStatus(): Int {
            return _status
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        Lg.d("[s] onBind")
        return _binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 通知のボタンはここに届く。MirroringActivityのstartServiceではextraが無いので状態は何もしない
        if (intent != null) {
            _state?.onStartCommand(intent)
        }
        // The system does not restart the service by itself after killing it.
        return START_NOT_STICKY
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        _state?.onRotated(newConfig)
    }

    override fun onDestroy() {
        Lg.d("[s] onDestroy")
        // Unregisters every callback so no later broadcast reaches a client.
        _callbacks.kill()
        MirroringNotification.delete(this)
        super.onDestroy()
    }

    private fun startStates(setupInfo: MirroringSetupInfo) {
        Lg.d("[s] start mirroring")
        if (!Pj.getIns().isAlreadyInited) {
            Pj.getIns().initialize(this)
        }
        val contextData = ContextData(this, Pj.getIns(), setupInfo, this)
        changeState(BindingNetworkState(contextData))
    }

    // ---- MirroringContract.View ----
    override fun changeState(state: State) {
        Lg.d("[s] changeState : $state")
        // _state is set before run so that, if run calls changeState again, the newer state stays
        // current.
        _state = state
        state.run()
    }

    override fun notifyMirroringStarted() {
        val notification = MirroringNotification.create(this, false)
        // From API level Q on, the foreground type must name media projection to capture the
        // screen; older levels take no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(MirroringNotification.NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(MirroringNotification.NOTIFICATION_ID, notification)
        }
        broadcast { it.onMirroringStarted() }
        // 通知先が同じプロセスのPjに自分の状態をリスナー登録することがある(プロセスを分けないホスト).
        // Pjの出来事(切断・モデレーター)は引き続き実行中の状態が受ける
        _state?.let { Pj.getIns().onConnectListener = it }
    }

    override fun onStateFinished(contextData: ContextData) {
        // 同じ実行の終了が重ねて届いても一度だけ扱う
        if (_status == STATUS_IDLE) {
            return
        }
        Lg.d("[s] onStateFinished reason:" + contextData.finishReason)
        // Clearing state and status first makes a later finish request or refreshNotification do
        // nothing.
        _state = null
        _status = STATUS_IDLE
        // Removes the foreground notification; delete below also cancels it by ID.
        stopForeground(STOP_FOREGROUND_REMOVE)
        MirroringNotification.delete(this)
        // ConnectFailed and SearchFailed report false, the NP case reports true, and both normal
        // endings return the setup info in a Bundle under the key start read it from.
        when (contextData.finishReason) {
            FinishReason.ConnectFailed, FinishReason.SearchFailed -> broadcast { it.onConnectFailed(false) }
            FinishReason.ConnectFailedUsingNP -> broadcast { it.onConnectFailed(true) }
            FinishReason.Succeeded, FinishReason.Disconnected -> {
                val bundle = Bundle()
                bundle.putParcelable(MirroringUtils.INTENT_EXTRA_MIRRORING_PJINFO, contextData.setupInfo)
                broadcast { it.onFinished(bundle) }
            }
        }
    }

    override fun refreshNotification() {
        // Only while working, so a late refresh after finishing does not repost a removed
        // notification.
        if (_status == STATUS_WORKING) {
            MirroringNotification.create(this, MirroringNotification.isPaused)
        }
    }

    private fun broadcast(call: (IMirroringServiceCallback) -> Unit) {
        // beginBroadcast must be paired with finishBroadcast, hence finally; a RemoteException
        // from one client is logged and the rest are still called.
        val n = _callbacks.beginBroadcast()
        try {
            for (i in 0 until n) {
                try {
                    call(_callbacks.getBroadcastItem(i))
                } catch (e: RemoteException) {
                    Lg.w("[s] callback failed: $e")
                }
            }
        } finally {
            _callbacks.finishBroadcast()
        }
    }
}
