/*
 * Reports the eraser width: the integer held by the PenEvent base becomes a label through
 * eEraserWidthEvent.stringOf, and a null value becomes the error string.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.eEraserWidthEvent;

public class EraserWidthEvent extends PenEvent {
    @Override
    protected String getLabel() {
        if (_type == null) {
            return eEraserWidthEvent.error.getString();
        }
        return eEraserWidthEvent.stringOf(_type);
    }

    @Override
    protected String getAction() {
        return "消しゴム幅";
    }
}
