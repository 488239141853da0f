/*
 * Lists what a mirroring State may ask of its activity: starting and commanding the service,
 * switching states, going home and reporting the end of the flow. getServiceStatus declares
 * RemoteException because it is answered over IPC.
 */
package com.epson.iprojection.ui.activities.mirroring

import android.os.RemoteException
import com.epson.iprojection.service.mirroring.MirroringSetupInfo
import com.epson.iprojection.ui.activities.mirroring.state.State

interface MirroringContract {
    interface View {
        fun startService()
        fun startMirroring(info: MirroringSetupInfo)
        fun startHomeActivity()
        fun notifyFinishToService()
        fun changeState(state: State)
        fun onStateFinished(contextData: ContextData)
        @Throws(RemoteException::class)
        fun getServiceStatus(): Int
    }
}
