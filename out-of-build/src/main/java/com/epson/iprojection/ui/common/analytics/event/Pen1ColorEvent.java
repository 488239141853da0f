/*
 * Reports a pen color: the integer from the PenEvent base becomes a label through
 * ePenColorEvent.stringOf, and a null value becomes the error string.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.ePenColorEvent;

public class Pen1ColorEvent extends PenEvent {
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
