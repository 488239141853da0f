// Stand-in for Google Analytics' Tracker, not the real library: nothing is sent over the network;
// the hits it is sent are kept in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> _params = new HashMap<>();
    private final List<Map<String, String>> _sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        _params.put("&tid", trackingId);
    }

    /** Sets a parameter (such as "&cid") that every later hit carries. */
    public synchronized void set(String key, String value) {
        _params.put(key, value);
    }

    /** Keeps the hit with the tracker's parameters added; the hit's own values win. */
    public synchronized void send(Map<String, String> params) {
        final Map<String, String> hit = new HashMap<>(_params);
        hit.putAll(params);
        _sentHits.add(Collections.unmodifiableMap(hit));
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(_sentHits);
    }
}
