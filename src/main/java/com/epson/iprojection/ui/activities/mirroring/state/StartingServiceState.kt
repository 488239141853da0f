/*
 * Starts the mirroring service and, once it is bound, routes by its status. An idle service with
 * Pj connected moves to StartingMirroringState, and an idle one without a connection finishes with
 * Disconnected. Any other status goes to FinishingServiceState.
 */
package com.epson.iprojection.ui.activities.mirroring.state

import android.os.RemoteException
import com.epson.iprojection.common.Lg
import com.epson.iprojection.service.mirroring.MirroringService
import com.epson.iprojection.ui.activities.mirroring.ContextData
import com.epson.iprojection.ui.activities.mirroring.FinishReason

class StartingServiceState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[A] >>> サービス起動中 <<<")
        _contextData.view.startService()
    }

    /**
     * A RemoteException thrown by getServiceStatus is passed on to the caller, not handled here.
     */
    @Throws(RemoteException::class)
    override fun onServiceConnected() {
        Lg.d("[A] onServiceConnected")
        if (_contextData.view.getServiceStatus() == MirroringService.STATUS_IDLE) {
            Lg.d("[A] ミラーリングサービスがIDEL状態")
            if (_contextData.pj.isConnected) {
                Lg.d("[A] 接続中なので、ミラーリング開始へ")
                _contextData.view.changeState(StartingMirroringState(_contextData))
            } else {
                Lg.d("[A] 接続中ではないので、すぐに終了")
                _contextData.finishReason = FinishReason.Disconnected
                _contextData.view.onStateFinished(_contextData)
            }
        } else {
            Lg.d("[A] サービスがWORKING状態だったので、サービス終了へ")
            _contextData.view.changeState(FinishingServiceState(_contextData))
        }
    }
}
