/*
 * Reports a pen width, using the number label and the change gating inherited from PenEvent.
 */
package com.epson.iprojection.ui.common.analytics.event;

public class Pen1WidthEvent extends PenEvent {
    @Override
    protected String getAction() {
        return "ペン幅";
    }
}
