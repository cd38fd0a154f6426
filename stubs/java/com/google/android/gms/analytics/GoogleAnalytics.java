// Stand-in for Google Analytics (play-services-analytics): GoogleAnalytics hands out trackers.
// Plain stand-in: hits are built but nothing is ever sent over the network.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A new tracker for the given property id (for example "UA-XXXXXXXX-X").
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
