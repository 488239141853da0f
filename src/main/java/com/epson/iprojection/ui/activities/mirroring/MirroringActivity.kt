/*
 * Hosts the mirroring setup flow. It builds a ContextData, runs a chain of State objects starting
 * with StartingServiceState, and gives them a ViewImpl through which they start MirroringService,
 * bind to it and command it over AIDL. Service events arrive through _callback and are passed to
 * the current state, and so is onRestart. When a state ends, onStateFinished either shuts the
 * service down and closes the activity or shows a failure dialog, then stores the setup info for
 * the next run.
 */
package com.epson.iprojection.ui.activities.mirroring

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import com.epson.iprojection.R
import com.epson.iprojection.common.Lg
import com.epson.iprojection.service.mirroring.IMirroringService
import com.epson.iprojection.service.mirroring.IMirroringServiceCallback
import com.epson.iprojection.service.mirroring.MirroringService
import com.epson.iprojection.service.mirroring.MirroringSetupInfo
import com.epson.iprojection.ui.activities.mirroring.state.StartingServiceState
import com.epson.iprojection.ui.activities.mirroring.state.State
import com.epson.iprojection.ui.activities.moderator.MultiProjectionDisplaySettings
import com.epson.iprojection.ui.common.activity.base.PjConnectableActivity
import com.epson.iprojection.ui.common.singleton.LinkageDataInfoStacker
import com.epson.iprojection.ui.common.singleton.WifiServiceManager
import com.epson.iprojection.ui.common.uiparts.OKDialog
import com.epson.iprojection.ui.engine_wrapper.Pj

class MirroringActivity : PjConnectableActivity() {
    private var _service: IMirroringService? = null // ミラーリングService
    private var _state: State? = null // 状態
    /**
     * A Handler with no Looper argument uses the creating thread's looper, so onConnectFailed's
     * dialog runs there whichever thread calls it.
     */
    private val _handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Lg.d("[A] MirroringActivity::onCreate()")
        super.disableBackKey()
        setContentView(R.layout.main_mirroring)
        startState()
    }

    override fun onRestart() {
        super.onRestart()
        // _state is always set by onCreate before any restart can happen.
        _state!!.onRestart()
    }

    private fun startState() {
        Lg.d("[A] startState")
        // The held capture Intent may be null here. It is written back by onStateFinished at the
        // end of each run.
        val contextData = ContextData(this, Pj.getIns(), MirroringSetupInfo.create(CaptureIntentHolder.captureIntent), ViewImpl())
        _state = StartingServiceState(contextData)
        _state!!.run()
    }

    private fun startService() {
        // _service is set only in onServiceConnected and cleared only by finalizeService.
        if (_service != null) return  // 既に起動済み
        Lg.d("[A] startForegroundService() and bindService()")
        val intent = Intent(this, MirroringService::class.java)
        // The service is both started, so its life is not tied to this binding, and bound, to get
        // the AIDL interface.
        startService(intent)
        bindService(intent, _connection, BIND_AUTO_CREATE)
    }

    private fun startHomeActivity() {
        Lg.d("[A] go Home Activity!!")
        // Launching the home screen as a new task sends this app to the background before
        // onAppDisactivated runs.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        )
        startActivity(intent)
        onAppDisactivated()
    }

    /**
     * Passes each service event straight to whatever state is current.
     */
    private val _callback: IMirroringServiceCallback = object : IMirroringServiceCallback.Stub() {
        override fun onMirroringStarted() {
            Lg.d("[A] onMirroringStarted")
            _state!!.onMirroringStarted()
        }

        override fun onConnectFailed(isNP: Boolean) {
            Lg.d("[A] onConnectFailed")
            _state!!.onConnectFailedOnService(isNP)
        }

        override fun onFinished(mirroringSetupInfo: Bundle) {
            Lg.d("[A] onDisconnected")
            // The class loader must be set before getParcelable so MirroringSetupInfo can be
            // unparceled. If the extra is missing, the !! below throws.
            mirroringSetupInfo.classLoader = MirroringSetupInfo::class.java.classLoader
            val setupInfo: MirroringSetupInfo? = mirroringSetupInfo.getParcelable(MirroringUtils.INTENT_EXTRA_MIRRORING_PJINFO)
            _state!!.onServiceFinished(setupInfo!!)
        }
    }
    private val _connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Lg.d("[A] onServiceConnected: $className")
            _service = IMirroringService.Stub.asInterface(service)
            // The callback is registered before the state reacts, so any events caused by the
            // state's next call are not missed.
            _service!!.addCallback(_callback)
            _state!!.onServiceConnected()
        }

        // Only logs. _service keeps its stale value, and a later call on it can throw
        // DeadObjectException, which notifyFinishToService handles.
        override fun onServiceDisconnected(className: ComponentName) {
            Lg.d("[A] onServiceDisconnected: $className")
        }
    }

    private inner class ViewImpl : MirroringContract.View {
        override fun startService() {
            this@MirroringActivity.startService()
        }

        override fun startMirroring(info: MirroringSetupInfo) {
            val bundle = Bundle()
            // Packs the info under the same key that onFinished reads it back from.
            bundle.putParcelable(MirroringUtils.INTENT_EXTRA_MIRRORING_PJINFO, info)
            bundle.classLoader = MirroringSetupInfo::class.java.classLoader
            _service!!.start(bundle)
        }

        override fun startHomeActivity() {
            this@MirroringActivity.startHomeActivity()
        }

        override fun notifyFinishToService() {
            try {
                _service!!.finish()
            } catch (ignored: DeadObjectException) {
                // ミラーリングserviceは既に無くなっている。アクティビティを殺す。
                finalizeService()
                finish()
            }
        }

        override fun changeState(state: State) {
            Lg.d("[A] changeState : $state")
            // The new state runs immediately, and its run may call changeState again, chaining
            // transitions.
            _state = state
            _state!!.run()
        }

        override fun onStateFinished(contextData: ContextData) {
            Lg.d("[A] onStateFinished reason:" + contextData.finishReason)
            // The status is marked Finished before branching, for every reason.
            MirroringStatus.setState(MirroringStatus.State.Finished)
            when (contextData.finishReason) {
                // Success and disconnect close at once. The failure reasons instead close only
                // after the user confirms the dialog.
                FinishReason.Succeeded, FinishReason.Disconnected -> {
                    finalizeService()
                    finish()
                }
                FinishReason.SearchFailed, FinishReason.ConnectFailedOnActivity, FinishReason.ConnectFailedOnService -> onConnectFailed(
                    R.string.MI_ReconnectFailed
                )
                FinishReason.ConnectFailedOnServiceAndNP -> onConnectFailed(R.string.MI_ReconnectFailedOnNP)
            }
            // Only ConnectFailedOnService reinitializes Pj. ConnectFailedOnServiceAndNP shows a
            // dialog but leaves Pj as it is.
            if (contextData.finishReason == FinishReason.ConnectFailedOnService) { // アプリ側をリセットしておく。
                Pj.getIns().initialize(this@MirroringActivity)
            }
            // 引継ぎデータを保管
            val dat = contextData.setupInfo
            // The setup info is copied back to the singletons for every reason, failures included,
            // so the next startState picks up the same capture Intent and settings.
            if (dat != null) {
                Pj.getIns().setIsWifiChanged(dat.isWifiChanged)
                LinkageDataInfoStacker.getIns().setNetwork(dat.network)
                CaptureIntentHolder.captureIntent = dat.captureIntent
                MultiProjectionDisplaySettings.setThumb(dat.isThumbnailOnMultiProjectionSettings)
                MultiProjectionDisplaySettings.setSmall(dat.isSmallOnMultiProjectionSettings)
            }
        }

        @Throws(RemoteException::class)
        override fun getServiceStatus(): Int {
            // Read over IPC, so it can throw RemoteException, or a NullPointerException if the
            // service is not bound.
            return _service!!.status
        }
    }

    private fun onConnectFailed(stringId: Int) {
        Lg.d("[A] onConnectFailed. show Dialog = " + getString(stringId))
        // Posted so the dialog is built on the handler's thread. Pressing OK tears down the
        // service and closes the activity.
        _handler.post {
            OKDialog(
                this@MirroringActivity, getString(stringId), false
            ) { _, _ ->
                finalizeService()
                finish()
            }
        }
        // On Android 10 and later, Wi-Fi is restored right away, without waiting for the dialog to
        // be dismissed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Lg.d("restore Wifi する")
            WifiServiceManager.restoreWifi(this)
        }
    }

    private fun finalizeService() {
        // Returns early once _service is null, so a second call, for example from the dialog after
        // a DeadObjectException, does nothing.
        if (_service == null) return
        try {
            // Errors from a service that may already be gone are ignored, so unbinding and
            // stopping still happen.
            _service!!.removeCallback(_callback)
        } catch (ignored: Exception) {
        }
        // Cleared before unbinding, so the startService guard and any repeat call see the service
        // as gone.
        _service = null

        unbindService(_connection)
        stopService(Intent(this, MirroringService::class.java))
    }

    override val isConnectEventSettable: Boolean
        get() = false
}
