// Stand-in for Google Analytics (not served): builds the hits and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static final GoogleAnalytics ISTANZA = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return ISTANZA;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
