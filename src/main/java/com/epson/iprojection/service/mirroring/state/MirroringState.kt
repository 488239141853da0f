/*
 * State that runs screen capture while connected and reacts to whatever can end it. run() tells
 * the view mirroring began and, after a 100 ms delay on the main looper, starts the Mirroring
 * capture and possibly a floating delivery button overlay. Commands from the notification arrive
 * through onStartCommand as intent extras. finish() and onDisconnect both stop the capture and the
 * overlay, set _isFinishing and report to the view; capture stopping on its own is routed into
 * finish(). The _isFinishing flag keeps the delayed start from running after the state has ended.
 */
package com.epson.iprojection.service.mirroring.state

import android.content.Intent
import android.content.res.Configuration
import android.provider.Settings

import com.epson.iprojection.common.Lg
import com.epson.iprojection.common.utils.PrefUtils
import com.epson.iprojection.service.mirroring.ContextData
import com.epson.iprojection.service.mirroring.FinishReason
import com.epson.iprojection.service.mirroring.Mirroring
import com.epson.iprojection.service.mirroring.MirroringContract
import com.epson.iprojection.service.mirroring.MirroringNotification
import com.epson.iprojection.service.mirroring.floatingview.FloatingButton
import com.epson.iprojection.service.mirroring.floatingview.FloatingMediator
import com.epson.iprojection.service.mirroring.floatingview.FloatingRemoverImage
import com.epson.iprojection.service.mirroring.floatingview.IColleague
import com.epson.iprojection.service.mirroring.floatingview.IMediator
import com.epson.iprojection.ui.common.toast.ToastMgr
import com.epson.iprojection.ui.engine_wrapper.DisconReason
import com.epson.iprojection.ui.engine_wrapper.Pj
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener

/**
 * ミラーリング中状態
 */
class MirroringState(contextData: ContextData) : State(contextData) {
    /**
     * Becomes true once the state is ending. It is read by the delayed start in run() and by the
     * capture callback below.
     */
    private var _isFinishing = false
    /**
     * The callback object is created along with the state, so its check reads this state's
     * _isFinishing and the shared projector's connection at the moment capture stops.
     */
    private val _mirroring = Mirroring(object : MirroringContract.IMirroringCallback {
        // システムがキャプチャを止めたときだけ終了する. finish()や切断で止めた場合は終了済み・終了中
        override fun onFinished() { if (!_isFinishing && _contextData.pj.isConnected) finish() }
    })

    private var _canDrawOverlays = false

    // 水平配信ボタンに必要
    private var _mediator: IMediator? = null

    override fun run() {
        Lg.d("[s] >>> ミラーリング中 <<<")

        _contextData.view.notifyMirroringStarted()
        // Because the start is delayed by 100 ms, a finish() or onDisconnect in that window sets
        // _isFinishing first, and this block then skips both capture and overlay.
        _handler.postDelayed({
            if (_isFinishing) {
                Lg.d("ミラーリングを開始する前に次の状態に変わったので_mirroring.start()をしませんでした")
            } else {
                // The overlay permission is read once here and cached for startOverlay().
                _canDrawOverlays = Settings.canDrawOverlays(_contextData.context)
                _mirroring.start(
                    _contextData.context,
                    _contextData.setupInfo.captureIntent
                )
                startOverlay()
            }
        }, 100)
    }

    /**
     * Each extra is checked on its own, so one intent carrying several of them runs every matching
     * handler in the order pause, disconnect, myself. Only the pause value is passed on; the other
     * two act on presence alone.
     */
    override fun onStartCommand(intent: Intent) {
        Lg.d("[s] onStartCommand")
        // AVミュートイベント
        intent.getStringExtra("intent_extra_pause")?.let {
            Lg.d("[s] AVミュートボタン押下受信")
            onCatchPauseCommand(it)
        }
        // 切断イベント
        intent.getStringExtra("intent_extra_disconnect")?.let {
            Lg.d("[s] 切断ボタン押下受信")
            onCatchDisconnectCommand()
        }
        // 自分投写ボタンイベント
        intent.getStringExtra("intent_extra_myself")?.let {
            Lg.d("[s] 自分投写ボタン押下受信")
            onCatchProjectionMySelfCommand()
        }
    }

    /**
     * Unlike onDisconnect, this leaves finishReason and the Wi-Fi restore preference unchanged.
     */
    override fun finish() {
        Lg.d("[s] finish. stop and disconnect")
        _mirroring.stop()
        stopOverlay()
        _isFinishing = true
        _contextData.view.onStateFinished(_contextData)
    }

    /**
     * ミラーリング中に切断が発生したときのコールバックです。
     * ミラーリングを停止して終了状態に遷移します。
     *
     * @param projID 削除されたプロジェクタのID。未使用です。
     * @param reason 切断理由。未使用です。
     */
    override fun onDisconnect(projID: Int, reason: IOnConnectListener.DisconedReason?) {
        Lg.d("[s] 切断発生！したので終了状態へ")

        _mirroring.stop()
        stopOverlay()
        // 強制切断が発生した場合は Wi-Fi接続復元を行わない
        PrefUtils.write(_contextData.context, "pref_tag_should_restore_wifi", "")

        _isFinishing = true
        // finishReason is set before onStateFinished, so the view sees Disconnected when it
        // handles the shared context.
        _contextData.finishReason = FinishReason.Disconnected
        _contextData.view.onStateFinished(_contextData)
    }

    /**
     * 画面回転時に呼ばれる
     * @param newConfiguration 回転後のConfiguration
     */
    override fun onRotated(newConfiguration: Configuration) {
        // Rotation is forwarded to the capture and, only when an overlay was started, to the
        // floating views.
        _mirroring.onRotated(newConfiguration)
        _mediator?.onRotated()
    }

    override fun onChangeMPPControlMode(mode: IOnConnectListener.MppControlMode) {
        // The base handler may turn on screen lock when moderator admin mode arrives; after that,
        // the notification is refreshed for every mode change.
        super.onChangeMPPControlMode(mode)
        _contextData.view.refreshNotification()
    }

    /**
     * AVミュートボタン押下受信時の処理
     *
     * @param data intent_extra_pause で渡されたデータ。 "true":一時停止要求 / それ以外:再開要求
     */
    private fun onCatchPauseCommand(data: String) {
        // Pause and resume are ignored until the delayed start has run and the capture reports
        // that it has started.
        if (!_mirroring.isStarted) {
            return
        }
        if (data == "true") {
            _mirroring.pause()
            MirroringNotification.create(_contextData.context, true)
        } else {
            _mirroring.resume()
            MirroringNotification.create(_contextData.context, false)
        }
    }

    /**
     * 切断ボタンの押下受信データを処理します。
     */
    private fun onCatchDisconnectCommand() {
        MirroringNotification.delete(_contextData.context)
        // This path neither sets _isFinishing nor calls onStateFinished itself. Ending the state
        // is left to the onDisconnect callback that the disconnect may raise.
        _mirroring.stop()

        // 一時切断であることを指定して切断する。
        _contextData.pj.disconnect(DisconReason.TemporaryForMirroring, true)
    }

    /**
     * 自分投写ボタンの押下受信データを処理します。
     */
    private fun onCatchProjectionMySelfCommand() {
        // This uses the Pj singleton rather than the projector held in _contextData.
        Pj.getIns().projectionMyself()
        ToastMgr.getIns().show(_contextData.context, ToastMgr.Type.ProjectMe)
    }

    /**
     * 水平配信ボタンのオーバーレイ表示を開始する
     */
    private fun startOverlay() {
        // All four conditions must hold: MPP delivery is enabled, TagDisplayDeliveryButton reads
        // 1, the setup is a moderator, and the cached overlay permission is granted. For example,
        // a moderator who has not granted overlay permission gets no button.
        val display = PrefUtils.readInt(
            _contextData.context,
            "TagDisplayDeliveryButton"
        )
        // display 1:表示
        if (!Pj.getIns().isEnableMppDelivery || display != 1 || !_contextData.setupInfo.isModerator ||
            !_canDrawOverlays
        ) {
            return
        }

        // (関連クラス)
        // 間をとりもつmediator
        _mediator = FloatingMediator(_contextData.context)
        // 水平配信ボタン
        val deliveryButton = FloatingButton(
            _contextData.context,
            IColleague.ViewType.DeliveryButton
        )
        // 削除ボタン
        val removeImage = FloatingRemoverImage(
            _contextData.context,
            IColleague.ViewType.RemoverImage
        )

        // Both views are bound to the mediator before they are added, and the remover image is
        // added ahead of the delivery button.
        deliveryButton.setMediator(_mediator!!)
        removeImage.setMediator(_mediator!!)

        _mediator?.addView(removeImage)
        _mediator?.addView(deliveryButton)

        _mediator?.startOverlay()
    }

    private fun stopOverlay() {
        // Whatever the preference and the overlay permission say now, an overlay that
        // startOverlay() showed is torn down. If it was never started, _mediator is null and the
        // call does nothing.
        _mediator?.stopOverlay()
        _mediator = null
    }
}
