// Stand-in for Google Analytics (play-services-analytics-impl, not served here): a service, so
// this only hands out trackers that record hits in the log; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point of the analytics stand-in: one instance per process, making trackers by id.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * Returns the process-wide instance; the context is not needed by this stand-in.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Makes a tracker that records its hits under the given tracking id.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
