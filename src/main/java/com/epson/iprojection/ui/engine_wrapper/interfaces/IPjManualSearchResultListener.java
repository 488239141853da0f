package com.epson.iprojection.ui.engine_wrapper.interfaces;

import com.epson.iprojection.engine.common.D_PjInfo;

/**
 * IPアドレス指定検索の結果の通知先
 */
public interface IPjManualSearchResultListener {
    /**
     * @param inf 見つかったプロジェクター
     * @param bAllEnd 指定したアドレスがすべて応答したか
     */
    void onFindSearchPj(D_PjInfo inf, boolean bAllEnd);

    /** 検索の終了 */
    void onEndSearchPj();
}
