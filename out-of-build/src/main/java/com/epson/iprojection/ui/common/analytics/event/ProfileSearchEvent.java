/*
 * Reports the outcome of a profile search. succeeded and failed pass through as their own strings,
 * a null type gives a literal error label, and any other constant gives the enum's error string.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eProfileSearchEvent;

public class ProfileSearchEvent extends AbstractEvent<eProfileSearchEvent> {

    @Override
    protected String getLabel() {
        if (_type == null) {
            return "エラー";
        }
        switch (_type) {
            case succeeded:
            case failed:
                return _type.getString();

            default: {
                return eProfileSearchEvent.error.getString();
            }
        }
    }

    @Override
    protected String getAction() {
        return "プロファイル検索";
    }
}
