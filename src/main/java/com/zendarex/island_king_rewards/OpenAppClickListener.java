/*
 * Handles a tap on a reward row's button. It checks whether one fixed package is installed; if so
 * it opens the reward's link with ACTION_VIEW, and otherwise it shows a not-eligible toast. The
 * Context comes from the adapter it was built with.
 */
package com.zendarex.island_king_rewards;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.RewardItem;

  public final class OpenAppClickListener implements View.OnClickListener{
       public final RewardsAdapter adapter;
       public final RewardItem item;
      public OpenAppClickListener(RewardsAdapter adapter, RewardItem item) {
          this.adapter = adapter;
          this.item = item;
      }

      @Override
        public void onClick(View v) {

            boolean isRequiredAppInstalled = false;
            // getApplicationInfo throws NameNotFoundException when the package is absent, so
            // reaching the next line means it is installed.
            try {
                adapter.context.getPackageManager().getApplicationInfo("com.aladinfun.islandking.android", 0);
                isRequiredAppInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                // the required app is not installed
            }

            if (isRequiredAppInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                // adapter.context is always the MainActivity given to RewardsAdapter, so an
                // activity context starts the intent.
                adapter.context.startActivity(intent);
            } else {
                Toast.makeText(adapter.context, "You are not eligible, Please Install required apps.!!", Toast.LENGTH_SHORT).show();
            }

        }
  }
