/*
 * Reached once the service reports mirroring started. After an onRestart it goes to
 * FinishingServiceState; otherwise it opens the home activity and ends this process.
 */
package com.epson.iprojection.ui.activities.mirroring.state

import android.os.Process
import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.mirroring.ContextData

class MirroringState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[A] >>> ミラーリング中 <<<")
        if (_contextData.isRestarted) {
            Lg.d("[A] onRestartされたので、サービス終了へ")
            _contextData.view.changeState(FinishingServiceState(_contextData))
        } else {
            _contextData.view.startHomeActivity()
            // 少し待ってから自プロセスを終了する
            _handler.postDelayed(
                {
                    Lg.d("[A] プロセスキル!!")
                    Process.killProcess(Process.myPid())
                },
                500
            )
        }
    }
}
