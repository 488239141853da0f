/*
 * Builds and sends one Google Analytics event hit, with the screen name as its category and an
 * action and label that subclasses derive from the value stored by set, then resets that value.
 */
package com.epson.iprojection.ui.common.analytics.event;

import com.epson.iprojection.ui.common.analytics.Analytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public abstract class AbstractEvent<T> {

    protected T _type = null;

    public void set(T type) {
        _type = type;
    }

    public void send(Tracker tracker, String scrName)
    {
        // The client ID is read from the Analytics singleton and set on the tracker before each
        // hit.
        tracker.set("&cid", Analytics.getIns()._clientID);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(scrName)
                .setAction(getAction())
                .setLabel(getLabel())
                .build());

        // Clearing after each send means set must be called again before the next event.
        clear();
    }

    abstract protected String getAction();
    abstract protected String getLabel();

    protected  void clear() {
        _type = null;
    }
}
