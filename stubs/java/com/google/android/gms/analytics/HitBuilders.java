// Stand-in for Google Analytics' HitBuilders, not the real library: builds the same hit parameter
// maps ("&t", "&ec", "&ea", "&el").
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> _map = new HashMap<>();

        public EventBuilder() {
            _map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            _map.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            _map.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            _map.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_map);
        }
    }
}
