/*
 * State that connects to the projectors found by the search and decides where the flow goes next.
 * run() starts the connection with this object as the listener. The engine then calls back
 * onConnectSucceed or onConnectFail. On success the state optionally requests moderator control
 * and switches to MirroringState; on failure it records a finish reason and hands the shared
 * context to the view's finish handling.
 */
package com.epson.iprojection.service.mirroring.state

import com.epson.iprojection.common.Lg
import com.epson.iprojection.service.mirroring.ContextData
import com.epson.iprojection.service.mirroring.FinishReason
import com.epson.iprojection.ui.activities.mirroring.MirroringUtils
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener

/**
 * 接続中状態
 */
class ConnectingState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[s] >>> 接続中 <<<")
        MirroringUtils.connect(
            _contextData.pj,
            this,
            _contextData.foundPjInfo,
            false
        )
    }

    override fun onConnectSucceed() {
        Lg.d("[s] 接続成功")

        if (_contextData.setupInfo.isModerator) {
            _contextData.pj.setMppControlMode(
                1,
                _contextData.setupInfo.moderatorPassword
            )
        }

        Lg.d("[s] 接続完了したので [ミラーリング中] 状態へ")
        _contextData.view.changeState(MirroringState(_contextData))
    }

    override fun onConnectFail(projID: Int, reason: IOnConnectListener.FailReason?) {
        Lg.d("[s] 接続失敗！！ 接続失敗したので [終了状態] へ")
        // If any found projector is flagged isNotSupportMPP, the failure is reported as
        // ConnectFailedUsingNP instead of ConnectFailed, so the finish handling can tell the two
        // cases apart.
        _contextData.finishReason = if (containsNP()) {
            FinishReason.ConnectFailedUsingNP
        } else {
            FinishReason.ConnectFailed
        }
        _contextData.view.onStateFinished(_contextData)
    }

    private fun containsNP(): Boolean {
        return _contextData.foundPjInfo.any { pjInfo -> pjInfo.isNotSupportMPP }
    }
}
