/*
 * Receives the Mobile Ads SDK's initialization-complete callback, passed in by MainActivity, and
 * ignores the reported status.
 */
package com.zendarex.island_king_rewards;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

 public final class InitListener implements OnInitializationCompleteListener {

      @Override
     public void onInitializationComplete(InitializationStatus initializationStatus) {
     }
 }
