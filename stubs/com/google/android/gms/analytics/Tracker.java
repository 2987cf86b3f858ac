// Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): it holds its tracking id and
// sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
