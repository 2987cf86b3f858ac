package com.velroro.www.concretemixdesign.utilities;

import android.app.Application;

import com.velroro.www.concretemixdesign.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application class named in the manifest; it holds the app's analytics tracker.
 */
public class GoogleAnalyticsTracker extends Application {
    private Tracker tracker;

    /** Starts the tracker on the first call; later calls keep the same one. */
    public synchronized void startTracking() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
    }
}
