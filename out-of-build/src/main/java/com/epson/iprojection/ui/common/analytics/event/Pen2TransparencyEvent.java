/*
 * Reports pen transparency exactly as Pen1TransparencyEvent does, with the same action string, so
 * the two classes cannot be told apart by action.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.ePenTransparencyEvent;

public class Pen2TransparencyEvent extends PenEvent {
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
