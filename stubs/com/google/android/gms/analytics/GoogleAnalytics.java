// Stand-in for the analytics service of Google Play services, which no package registry serves.
// It keeps what the app hands it and sends nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    final Context context;
    int period;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /**
     * The one instance for the application.
     */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the period that the app gives.
     */
    public void a(int seconds) {
        period = seconds;
    }

    /**
     * A tracker for the given property id.
     */
    public Tracker a(String trackingId) {
        return new Tracker(trackingId);
    }
}
