// Stand-in for Google Analytics' GoogleAnalytics entry point, not the real library: it makes
// in-memory Trackers that keep the hits they are sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics _ins;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (_ins == null) {
            _ins = new GoogleAnalytics();
        }
        return _ins;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
