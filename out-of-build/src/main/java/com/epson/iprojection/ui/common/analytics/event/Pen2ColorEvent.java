/*
 * Reports a pen color exactly as Pen1ColorEvent does, with the same action string, so the two
 * classes cannot be told apart by action.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.ePenColorEvent;

public class Pen2ColorEvent extends PenEvent {
    @Override
    protected String getLabel() {
        if (_type == null) {
            return ePenColorEvent.error.getString();
        }
        return ePenColorEvent.stringOf(_type);
    }

    @Override
    protected String getAction() {
        return "ペン色";
    }
}
