/*
 * Same as Pen1WidthEvent, with the same action string, so the two cannot be told apart by action.
 */
package com.epson.iprojection.ui.common.analytics.event;

public class Pen2WidthEvent extends PenEvent {
    @Override
    protected String getAction() {
        return "ペン幅";
    }
}
