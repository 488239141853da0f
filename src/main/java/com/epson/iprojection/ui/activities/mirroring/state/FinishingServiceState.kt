/*
 * Tells the mirroring service to stop and resumes connecting in this process once it reports back.
 * The setup info returned by the service replaces the one in ContextData, and the following states
 * read their network, address list and moderator settings from it.
 */
package com.epson.iprojection.ui.activities.mirroring.state

import com.epson.iprojection.common.Lg
import com.epson.iprojection.service.mirroring.MirroringSetupInfo
import com.epson.iprojection.ui.activities.mirroring.ContextData
import com.epson.iprojection.ui.engine_wrapper.Pj

class FinishingServiceState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[A] >>> サービス終了中 <<<")
        // サービスに終了を通知する
        _contextData.view.notifyFinishToService()
    }

    override fun onServiceFinished(setupInfo: MirroringSetupInfo) {
        _contextData.setupInfo = setupInfo
        // The handler post moves Pj initialization and the state change out of the service
        // callback.
        _handler.post {
            if (!Pj.getIns().isAlreadyInited) {
                Pj.getIns().initialize(_contextData.context)
            }
            Lg.d("[A] サービスが終了したので [BindNetwork] 状態へ")
            _contextData.view.changeState(BindingNetworkState(_contextData))
        }
    }
}
