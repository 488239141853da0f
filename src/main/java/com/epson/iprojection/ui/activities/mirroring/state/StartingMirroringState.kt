/*
 * Asks the view to start mirroring with the setup info, then waits for the service's answer.
 * onMirroringStarted moves on to MirroringState, while onConnectFailedOnService records a reason
 * and ends the sequence.
 */
package com.epson.iprojection.ui.activities.mirroring.state

import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.mirroring.ContextData
import com.epson.iprojection.ui.activities.mirroring.FinishReason
import com.epson.iprojection.ui.activities.pjselect.ConnectConfig

class StartingMirroringState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[A] >>> ミラーリング開始中 <<<")
        _contextData.view.startMirroring(_contextData.setupInfo!!)
    }

    override fun onMirroringStarted() {
        Lg.d("[A] ミラーリング開始されたので [ミラーリング中] 状態へ")
        _contextData.view.changeState(MirroringState(_contextData))
    }

    override fun onConnectFailedOnService(isNP: Boolean) {
        Lg.d("[A] onConnectFailedOnService\nサービスで接続に失敗したので、終了")
        // The NP reason applies only when isNP is true and moderator mode is on in ConnectConfig.
        // For example, isNP true with moderator mode off still gives ConnectFailedOnService.
        if (isNP && ConnectConfig.isModeratorModeOn(_contextData.context)) {
            _contextData.finishReason = FinishReason.ConnectFailedOnServiceAndNP
        } else {
            _contextData.finishReason = FinishReason.ConnectFailedOnService
        }
        _contextData.view.onStateFinished(_contextData)
    }
}
