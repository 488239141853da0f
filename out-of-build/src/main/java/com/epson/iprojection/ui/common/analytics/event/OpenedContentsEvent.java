/*
 * Labels which content was open when a connection finished, mapping each listed
 * eOpenedContentsEvent constant to a fixed Japanese word.
 */
package com.epson.iprojection.ui.common.analytics.event;

public class OpenedContentsEvent extends AbstractEvent<eOpenedContentsEvent> {

    @Override
    protected String getLabel() {
        // A null type or any constant not listed in the switch gives the error label, so a new
        // constant needs its own case before it can be reported.
        if (_type == null) {
            return "エラー";
        }
        switch (_type) {
            case none:
                return "無し";
            case photo:
                return "写真";
            case document:
                return "ドキュメント";
            case web:
                return "Web";
            case camera:
                return "カメラ";
            case deliver:
                return "受信画像";
            default: {
                return "エラー";
            }
        }
    }

    @Override
    protected String getAction() {
        return "接続完了時に開いているコンテンツ";
    }
}
