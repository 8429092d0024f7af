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

        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        tracker = GoogleAnalytics.a((Context) this);

        // Constrói  rastreador
        GoogleAnalytics t = tracker;
        t.a(1800);
        defaultTracker = t.a("UA-XXXXXXXX-X");
        defaultTracker.a(true);
        defaultTracker.c(true);
        defaultTracker.b(true);
    }

    /**
     * Assigned once in onCreate and static, so other classes can reach them without a context.
     */
    public static GoogleAnalytics tracker;
    public static Tracker defaultTracker;

}
