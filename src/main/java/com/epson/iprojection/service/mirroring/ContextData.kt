package com.epson.iprojection.service.mirroring

import android.content.Context

import com.epson.iprojection.engine.common.D_PjInfo
import com.epson.iprojection.ui.engine_wrapper.IPj

class ContextData(val context: Context,
                  val pj: IPj,
                  val setupInfo: MirroringSetupInfo,
                  val view: MirroringContract.View) {
    val foundPjInfo = arrayListOf<D_PjInfo>()
    /**
     * Starts as Succeeded, so a run where nothing sets a failure reports success.
     */
    var finishReason = FinishReason.Succeeded
}
