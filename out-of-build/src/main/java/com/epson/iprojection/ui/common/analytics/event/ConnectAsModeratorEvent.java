/*
 * Maps an on/off setting for connecting as moderator to a fixed Japanese label under one analytics
 * action; anything else, including a null type, yields the error label.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eConnectAsModeratorEvent;

public class ConnectAsModeratorEvent extends AbstractEvent<eConnectAsModeratorEvent> {

    @Override
    protected String getLabel() {
        if (_type == null) {
            return "エラー";
        }
        switch (_type) {
            case on:
                return "オン";
            case off:
                return "オフ";
            default: {
                return "エラー";
            }
        }
    }

    @Override
    protected String getAction() { return "モデレーターとして接続"; }
}
