/*
 * Stand-in for Firebase Crashlytics and Performance, reporting services that need the maker's account,
 * config and build plugin: it writes what it is given to the Android log.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public final class Trace {

    public static final String TAG = "FirebasePerformance";

    private final String name;
    private long startTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        Log.i(TAG, name + " started");
    }

    public void stop() {
        Log.i(TAG, name + " took " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
