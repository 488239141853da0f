/*
 * Searches the addresses in the setup info and collects the projectors found into foundPjInfo for
 * ConnectingState. When the search ends, the stored bAllEnd flag decides the outcome: true posts
 * the change to ConnectingState, and false finishes with SearchFailed.
 */
package com.epson.iprojection.ui.activities.mirroring.state

import com.epson.iprojection.common.Lg
import com.epson.iprojection.common.utils.Sleeper
import com.epson.iprojection.engine.common.D_PjInfo
import com.epson.iprojection.ui.activities.mirroring.ContextData
import com.epson.iprojection.ui.activities.mirroring.FinishReason
import com.epson.iprojection.ui.engine_wrapper.interfaces.IPjManualSearchResultListener

class SearchingState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[A] >>> 検索中 <<<")
        // Blocks the calling thread for one second before the finder is reset.
        Sleeper.sleep(1000)
        _contextData.pj.setupPjFinder(null)
        // Cleared so that projectors from an earlier pass don't remain in the connect list.
        _contextData.foundPjInfo.clear()
        _contextData.pj.manualSearch(
            IPjManualSearchResultListenerImpl(),
            _contextData.setupInfo!!.ipList,
            true
        )
    }

    private inner class IPjManualSearchResultListenerImpl : IPjManualSearchResultListener {
        private var _isAllFound = false
        override fun onFindSearchPj(inf: D_PjInfo?, bAllEnd: Boolean) {
            Lg.d("[A] onPjInfo : " + inf!!.PrjName + " bAllEnd:" + bAllEnd)
            _contextData.foundPjInfo.add(inf)
            // Overwritten on every result, so only the last callback's flag counts. For example,
            // with two addresses, a last result with bAllEnd false ends in SearchFailed.
            _isAllFound = bAllEnd

            // 全部見つかったら、検索停止
            if (bAllEnd) {
                Lg.d("[A] 全部見つかったので検索ストップ")
                _contextData.pj.stopSearch()
            }
        }

        override fun onEndSearchPj() {
            Lg.d("[A] onEndSearchPj")

            if (_isAllFound) {
                _handler.post {
                    Lg.d("[A] 全部見つかったので [接続状態] へ")
                    _contextData.view.changeState(ConnectingState(_contextData))
                }
            } else {
                _contextData.finishReason = FinishReason.SearchFailed
                Lg.d("[A] 1台でも見つからないものがあったので、State終了")
                _contextData.view.onStateFinished(_contextData)
            }
        }
    }
}
