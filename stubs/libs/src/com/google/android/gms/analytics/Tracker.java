// Stand-in for Google Analytics (play-services-analytics-impl, not served here): a service, so
// a tracker only records each hit in the log; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the current screen name and records every hit sent through it in the log.
 */
public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;

    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Sets the screen name that later hits carry.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Records the hit, with the current screen name added, in the log.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("screenName", screenName);
        Log.d(TAG, trackingId + " " + hit);
    }
}
