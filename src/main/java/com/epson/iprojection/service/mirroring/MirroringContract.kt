/*
 * Groups the interfaces that tie the mirroring pieces together: the service-side view that states
 * drive, a stop callback, and the screen-capture controller.
 */
package com.epson.iprojection.service.mirroring

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.epson.iprojection.service.mirroring.state.State

interface MirroringContract {
    /**
     * サービス側の状態から呼ばれる (MirroringServiceが実装する)
     */
    interface View {
        /**
         * MirroringService makes the given state current and then runs it.
         */
        fun changeState(state: State)
        /**
         * MirroringService handles only the first call per run; a repeat while idle is ignored.
         */
        fun onStateFinished(contextData: ContextData)
        fun notifyMirroringStarted()
        fun refreshNotification()
    }

    /**
     * 画面キャプチャ停止の通知先
     */
    interface IMirroringCallback {
        fun onFinished()
    }

    /**
     * 画面キャプチャ (Mirroringが実装する)
     */
    interface IMirroring {
        fun start(context: Context, intent: Intent?)
        fun stop()
        fun onRotated(newConfiguration: Configuration)
        val isStarted: Boolean
        fun resume()
        fun pause()
    }
}
