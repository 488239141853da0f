/*
 * Connects the activity's Pj to the projectors collected by SearchingState, connecting as a
 * non-moderator after need-select-projection is disabled. Results arrive through this class's
 * listener callbacks. Success finishes at once, or for screen-lock setups waits for a switch into
 * ModeratorAdmin. Failure records ConnectFailedOnActivity and finishes.
 */
package com.epson.iprojection.ui.activities.mirroring.state

import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.mirroring.ContextData
import com.epson.iprojection.ui.activities.mirroring.FinishReason
import com.epson.iprojection.ui.activities.mirroring.MirroringUtils
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener

class ConnectingState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[A] >>> 接続中 <<<")
        // 親・子選択モードを無効化
        _contextData.pj.disableNeedSelectProjection()
        // 接続
        MirroringUtils.connect(_contextData.pj, this, _contextData.foundPjInfo, false)
    }

    override fun onConnectSucceed() {
        Lg.d("[A] 接続成功")

        // モデレーターモードのオンオフ
        if (_contextData.setupInfo!!.isModerator) {
            Lg.d("[A] モデレーターモードセット")
            _contextData.pj.setMppControlMode(
                1,
                _contextData.setupInfo!!.moderatorPassword
            )
        }

        // スクリーンロック移行対応
        if (!_contextData.setupInfo!!.isScreenLock) {
            Lg.d("[A] 接続に成功したので、State終了")
            _contextData.view.onStateFinished(_contextData)
        }
    }

    override fun onConnectFail(projID: Int, reason: IOnConnectListener.FailReason?) {
        Lg.d("[A] 接続失敗！！")
        Lg.d("[A] 接続に失敗したので、State終了")
        _contextData.finishReason = FinishReason.ConnectFailedOnActivity
        _contextData.view.onStateFinished(_contextData)
    }

    override fun onChangeMPPControlMode(mode: IOnConnectListener.MppControlMode) {
        super.onChangeMPPControlMode(mode)
        if (mode == IOnConnectListener.MppControlMode.ModeratorAdmin) {
            Lg.d("[A] モデレータモード変更されたので、State終了")
            _contextData.view.onStateFinished(_contextData)
        }
    }
}
