/*
 * Reports a pen width as a plain number label. The enum type only gates sending: send is skipped
 * while no type has been set.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.enums.ePenWidthEvent;
import com.google.android.gms.analytics.Tracker;

public class PenWidthEvent extends AbstractEvent<ePenWidthEvent> {
    public void set(ePenWidthEvent type, int penWidth) {
        // Type and width are assigned directly, so this overload bypasses the base set.
        _type = type;
        _penWidth = penWidth;
    }

    @Override
    protected String getLabel() {
        return String.valueOf(_penWidth);
    }

    @Override
    public void send(Tracker tracker, String screenName) {
        if (_type != null) {
            super.send(tracker, screenName);
        }
    }

    @Override
    protected String getAction() {
        return "ペン1幅";
    }

    private int _penWidth;
}
