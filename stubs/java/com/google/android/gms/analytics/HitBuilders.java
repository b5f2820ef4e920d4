// Stand-in for Google Analytics (not served): builds the hits and sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        protected final Map<String, String> campi = new HashMap<>();

        public Map<String, String> build() {
            return new HashMap<>(campi);
        }
    }

    public static class EventBuilder extends ScreenViewBuilder {
        public EventBuilder setCategory(String category) {
            campi.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            campi.put("action", action);
            return this;
        }
    }
}
