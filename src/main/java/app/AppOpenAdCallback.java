package app;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.zendarex.island_king_rewards.AppOpenManager;

/**
 * Marks the manager's ad as showing and, once it is dismissed, drops it and loads the next one.
 */
public final class AppOpenAdCallback extends FullScreenContentCallback {

    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isAdShowing = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isAdShowing = false;
        manager.loadAd();
    }
}
