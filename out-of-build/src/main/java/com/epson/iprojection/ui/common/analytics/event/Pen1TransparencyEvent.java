/*
 * Reports pen transparency: the integer from the PenEvent base becomes a label through
 * ePenTransparencyEvent.stringOf, and a null value is reported as the error string.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.ePenTransparencyEvent;

public class Pen1TransparencyEvent extends PenEvent {
    @Override
    protected String getLabel() {
        if (_type == null) {
            return ePenTransparencyEvent.error.getString();
        }
        return ePenTransparencyEvent.stringOf(_type);
    }

    @Override
    protected String getAction() {
        return "ペン透過";
    }
}
