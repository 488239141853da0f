/*
 * State that looks up the projectors listed in the setup info before connecting. run() sleeps one
 * second on the calling thread, resets the finder and the shared foundPjInfo list, and starts a
 * manual search. The search listener collects each result. The flow moves to ConnectingState only
 * if the last result reported that all projectors were found; otherwise it ends with SearchFailed.
 */
package com.epson.iprojection.service.mirroring.state

import com.epson.iprojection.common.Lg
import com.epson.iprojection.common.utils.Sleeper
import com.epson.iprojection.engine.common.D_PjInfo
import com.epson.iprojection.service.mirroring.ContextData
import com.epson.iprojection.service.mirroring.FinishReason
import com.epson.iprojection.ui.engine_wrapper.interfaces.IPjManualSearchResultListener

/**
 * 検索中状態
 */
class SearchingState(contextData: ContextData) : State(contextData) {
    override fun run() {
        Lg.d("[s] >>> 検索中 <<<")

        // 検索開始前に1秒待機する
        Sleeper.sleep(1000)
        _contextData.pj.setupPjFinder(null)
        // Clearing the list here keeps projectors from an earlier search out of the list that
        // ConnectingState connects to.
        _contextData.foundPjInfo.clear()
        _contextData.pj.manualSearch(IPjManualSearchResultListenerImpl(), _contextData.setupInfo.ipList, true)
    }

    private inner class IPjManualSearchResultListenerImpl : IPjManualSearchResultListener {
        /**
         * Holds the bAllEnd value of the latest result, so only the last report before the search
         * ends decides the outcome.
         */
        private var _isAllFound = false
        override fun onFindSearchPj(inf: D_PjInfo?, bAllEnd: Boolean) {
            Lg.d("[s] onPjInfo : " + inf!!.PrjName + " bAllEnd:" + bAllEnd)
            _contextData.foundPjInfo.add(inf)

            _isAllFound = bAllEnd

            // 全部見つかったら検索ストップ
            if (bAllEnd) {
                Lg.d("[s] 全部見つかったので検索ストップ")
                _contextData.pj.stopSearch()
            }
        }

        override fun onEndSearchPj() {
            Lg.d("[s] onEndSearchPj")

            if (_isAllFound) {
                // 接続状態へ遷移する
                _handler.post {
                    Lg.d("[s] 全部見つかったので接続状態へ")
                    _contextData.view.changeState(ConnectingState(_contextData))
                }
            } else {
                Lg.w("[s] 1台でも見つからないものがあったので [終了状態] へ")
                _contextData.finishReason = FinishReason.SearchFailed
                _contextData.view.onStateFinished(_contextData)
            }
        }
    }
}
