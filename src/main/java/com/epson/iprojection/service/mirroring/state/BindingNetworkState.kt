/*
 * State that, when the setup info carries a network, binds the whole process to it through
 * ConnectivityManager and then hands over to SearchingState; with no network it skips the bind, so
 * the search runs over the process default network.
 */
package com.epson.iprojection.service.mirroring.state

import android.content.Context
import android.net.ConnectivityManager

import com.epson.iprojection.common.Lg
import com.epson.iprojection.service.mirroring.ContextData

/**
 * ネットワークバインド中状態
 */
class BindingNetworkState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[s] >>> BindNetwork中 <<<")

        if (_contextData.setupInfo.network != null) {
            /*
             * プロセスのデフォルトネットワークを変更する
             */
            Lg.d("[s] bindProcessToNetworkして [検索状態] へ")
            val connMgr =
                _contextData.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connMgr.bindProcessToNetwork(_contextData.setupInfo.network)
        } else {
            Lg.d("[s] bindProcessToNetworkせずに [検索状態] へ")
        }
        // The transition happens on both branches, so this state never ends the flow itself.
        _contextData.view.changeState(SearchingState(_contextData))
    }
}
