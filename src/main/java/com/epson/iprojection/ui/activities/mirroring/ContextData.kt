/*
 * Mutable state shared by the mirroring State objects and reported through onStateFinished.
 * finishReason starts as Succeeded, so a state must overwrite it to report a failure.
 */
package com.epson.iprojection.ui.activities.mirroring

import android.content.Context
import com.epson.iprojection.engine.common.D_PjInfo
import com.epson.iprojection.service.mirroring.MirroringSetupInfo
import com.epson.iprojection.ui.engine_wrapper.IPj

class ContextData(val context: Context, val pj: IPj, var setupInfo: MirroringSetupInfo?, val view: MirroringContract.View) {
    var isRestarted = false
    val foundPjInfo: ArrayList<D_PjInfo> = ArrayList()
    var finishReason: FinishReason = FinishReason.Succeeded
}
