// Stand-in for the analytics tracker of Google Play services, which no package registry serves.
// It keeps the switches that the app sets and sends nothing anywhere.
package com.google.android.gms.analytics;

public class Tracker {

    final String trackingId;
    boolean switchA;
    boolean switchB;
    boolean switchC;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
        switchA = enabled;
    }

    public void b(boolean enabled) {
        switchB = enabled;
    }

    public void c(boolean enabled) {
        switchC = enabled;
    }
}
