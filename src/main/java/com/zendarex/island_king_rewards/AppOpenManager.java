/*
 * Shows a full-screen app-open ad whenever the whole process comes to the foreground, and keeps
 * one loaded ad ready between those moments. The constructor registers the object for every
 * activity's lifecycle and for the process lifecycle. The activity callbacks track which activity
 * the ad is shown in, and the process's ON_START drives onStart. onStart either shows the cached
 * ad, if it is under four hours old, or calls loadAd. loadAd's callback stores the new ad and its
 * load time in fields that the next onStart reads.
 */
package com.zendarex.island_king_rewards;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.AppOpenAdCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance shares it; onStart only reads it, and while it is true onStart
     * loads instead of showing.
     */
    public static boolean isAdShowing = false;

    /**
     * Set when any activity starts or resumes and cleared when any activity is destroyed, so it
     * can be null when onStart calls show.
     */
    public Activity currentActivity;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Milliseconds since the epoch of the last successful load; 0 means nothing has loaded yet.
     */
    public long lastLoadTime = 0;
    public final MyApplication application;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * 14400000 ms is 4 × 60 × 60 × 1000. The early return avoids a second request while a fresh ad
     * is held; a failed load only logs and leaves appOpenAd as it was.
     */
    public final void loadAd() {
        // A loaded ad stays usable for four hours
        boolean isWithinTimeLimit = (new Date()).getTime() - lastLoadTime <= 14400000L;
        if (appOpenAd != null && isWithinTimeLimit) return;

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        lastLoadTime = (new Date()).getTime();
                        Log.d("AppOpenManager", "App Open Ad loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("AppOpenManager", "Ad failed to load: " + loadAdError.getMessage());
                    }
                };

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(this.application, "YOUR_APP_OPEN_AD_UNIT_ID", request, loadCallback);
    }

    /**
     * Runs once each time the process as a whole moves to the foreground, not once per activity;
     * an expired ad is not cleared here, and loadAd's callback replaces it when a new one arrives.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!isAdShowing) {
            boolean isWithinTimeLimit = (new Date()).getTime() - lastLoadTime <= 14400000L;
            if (appOpenAd != null && isWithinTimeLimit) {
                appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this));
                appOpenAd.show(currentActivity);
            } else {
                loadAd();
            }
        } else {
            loadAd();
        }

        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}
}
