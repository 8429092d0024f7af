/*
 * Application class that installs MultiDex before any other code runs. On create it builds a
 * Google Analytics tracker with a 1800 second dispatch period, exception reporting, advertising ID
 * collection and automatic activity tracking. The tracker is shared through static fields.
 */
package com.cyvirel.calligrapherpro;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application{

    @Override
    protected  void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Called in attachBaseContext so the secondary dex files are loaded before any class they
        // contain is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        analytics = GoogleAnalytics.getInstance(this);

        // Constrói  rastreador
        analytics.setLocalDispatchPeriod(1800);
        defaultTracker = analytics.newTracker("UA-XXXXXXXX-X");
        defaultTracker.enableExceptionReporting(true);
        defaultTracker.enableAdvertisingIdCollection(true);
        defaultTracker.enableAutoActivityTracking(true);
    }

    /**
     * Static and null until onCreate assigns them.
     */
    public static GoogleAnalytics analytics;
    public static Tracker defaultTracker;

}
