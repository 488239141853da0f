/*
 * Maps a view ID to an analytics event by a linear search of a static table. It returns null for
 * IDs in the ignore list and a new error event for any other unknown ID. With both lists empty as
 * declared, every ID yields an error event.
 */
package com.epson.iprojection.ui.common.analytics;

import java.util.ArrayList;

/**
 * ViewIDからAnalyticsのイベント情報を取得する
 */

public class EventGetterFromViewID {

    //--------------------------------------------------------------------------
    // Name : getGaEventData
    // Param: viewID ：検索するViewID
    // Brief: ViewIDに対応するイベント情報を返す。
    //        未登録のViewIDはエラー用のイベントを返す。
    // Return : D_GaEvent イベント送信しないViewIDの場合は null
    //--------------------------------------------------------------------------
    public static D_GaEvent getGaEventData(int viewID){

        // idからイベントデータを取得
        D_GaEvent data = null;
        // The first match wins, so if _list held duplicate IDs, the earliest entry would be
        // returned.
        for(int i=0; i<_list.size(); i++){
            if(_list.get(i).id == viewID) {
                data = _list.get(i);
                break;
            }
        }

        // イベント送信しないIDの場合は null を返す
        if (data==null){
            // The ignore list is only consulted when the table has no match, so an ID listed in
            // both is still returned as its event.
            for(int i = 0; i<_ignoreList.size(); i++){
                // The Integer is unboxed, so IDs are compared by value.
                if(_ignoreList.get(i) == viewID) {
                    return null;
                }
            }
        }

        // 未登録のIDはエラーとして返す
        if(data == null)
        {
            // For example, viewID 42 gives category "[エラー]:42" with an empty action and label and
            // a value of 0.
            data = new D_GaEvent(viewID, "[エラー]:"+viewID, "", "");
        }

        return data;
    }

    /**
     * ViewID対応表のリスト
     */
    private static final ArrayList<D_GaEvent> _list = new ArrayList<D_GaEvent>(){

    };

    //--------------------------------------------------------------------------
    // Comment: イベント送信しないViewID一覧
    //--------------------------------------------------------------------------

    private static final ArrayList<Integer> _ignoreList = new ArrayList<Integer>() {
    };
}
