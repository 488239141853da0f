/*
 * When the setup info carries a network, the whole process is bound to it, so later search and
 * connection traffic goes over that network. In either case control moves on to SearchingState.
 */
package com.epson.iprojection.ui.activities.mirroring.state

import android.content.Context
import android.net.ConnectivityManager
import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.mirroring.ContextData

class BindingNetworkState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[A] >>> BindNetwork中 <<<")
        if (_contextData.setupInfo!!.network != null) {
            Lg.d("[A] bindProcessToNetworkして [検索状態] へ")
            val cm = _contextData.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.bindProcessToNetwork(_contextData.setupInfo!!.network)
        } else {
            Lg.d("[A] bindProcessせずに [検索状態] へ")
        }
        _contextData.view.changeState(SearchingState(_contextData))
    }
}
