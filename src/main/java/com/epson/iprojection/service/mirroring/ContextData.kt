package com.epson.iprojection.service.mirroring

import android.content.Context

import com.epson.iprojection.engine.common.D_PjInfo
import com.epson.iprojection.ui.engine_wrapper.IPj

class ContextData constructor(val context: Context,
                              val pj: IPj,
                              val setupInfo: MirroringSetupInfo,
                              val view: MirroringContract.View) {
    val foundPjInfo = arrayListOf<D_PjInfo>()
    /**
     * Starts as Succeeded and changes only through setFinishReason, so a run where nothing sets a
     * failure reports success.
     */
    private var _finishReason = FinishReason.Succeeded
    fun getFinishReason() = _finishReason
    fun setFinishReason(value: FinishReason){_finishReason = value}
    var finishReason: FinishReason
        @JvmName("finishReasonProperty") get() = getFinishReason()
        @JvmName("finishReasonProperty") set(value) = setFinishReason(value)
}
