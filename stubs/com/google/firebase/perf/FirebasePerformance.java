/*
 * Stand-in for Firebase Crashlytics and Performance, reporting services that need the maker's account,
 * config and build plugin: it writes what it is given to the Android log.
 */
package com.google.firebase.perf;

import android.util.Log;

import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        Log.i(Trace.TAG, "collection enabled: " + enabled);
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
