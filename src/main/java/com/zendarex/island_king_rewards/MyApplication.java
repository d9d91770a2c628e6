package com.zendarex.island_king_rewards;

import android.app.Application;

/**
 * The application that the manifest names; it starts the app-open ads.
 */
public class MyApplication extends Application {

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
