/*
 * Base for integer-valued pen settings. set marks the event as changed, send forwards only while
 * that flag is on, and clear resets it, so a setting that was never set is not reported.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.google.android.gms.analytics.Tracker;

public class PenEvent extends AbstractEvent<Integer> {

    public boolean isChanged = false;

    @Override
    public void set(Integer type) {
        super.set(type);
        isChanged = true;
    }

    @Override
    protected String getLabel() {
        // A null value yields the text "null"; subclasses override this label.
        return String.valueOf(_type);
    }

    @Override
    public void send(Tracker tracker, String screenName) {
        if (isChanged) {
            super.send(tracker, screenName);
        }
    }

    @Override
    protected void clear() {
        super.clear();
        isChanged = false;
    }

    @Override
    protected String getAction() {
        return "";
    }
}
