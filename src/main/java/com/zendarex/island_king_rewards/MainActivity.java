/*
 * Hosts the rewards list. onCreate switches on Firebase crash and performance collection, warns
 * when offline and starts Mobile Ads. It then sizes and loads an adaptive banner after the first
 * layout, wires up pull-to-refresh and the RecyclerView, and calls fetchData. fetchData sends a
 * RewardsRequest through the Volley queue and turns each suitable entry of the JSON reply into a
 * RewardItem appended to items, rebinding a RewardsAdapter over that shared list. A progress
 * dialog opens at the start of fetchData. Either Volley listener closes it, as do LoadDataTask
 * once items exist and a row tap in the adapter.
 */
package com.zendarex.island_king_rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.RewardItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.island_king_rewards.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements RewardsAdapter.ItemClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Shared by reference with each RewardsAdapter; fetchData only ever appends, so entries from
     * every call accumulate here.
     */
    public ArrayList<RewardItem> items;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public RequestQueue requestQueue;
    public RewardsAdapter adapter;

    public ProgressDialog progressDialog;

    public AdView adView;
    /**
     * Makes the banner setup run once, because the global layout listener fires on every layout
     * pass and is never removed.
     */
    public boolean adLoaded = false;
    public FrameLayout adViewContainer;

    @Override
    public final void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Island Rewards Please Wait...");

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        FirebasePerformance firebasePerformance = FirebasePerformance.getInstance();
        firebasePerformance.setPerformanceCollectionEnabled(true);

        // The trace times only the setup steps between here and trace.stop(), so the RecyclerView
        // setup and fetchData are outside it.
        Trace trace = FirebasePerformance.getInstance().newTrace("my_custom_trace");
        trace.start();

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // Only a warning: the fetch below still runs whether or not a connection exists.
        boolean isConnection = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!isConnection)
            Toast.makeText(this, "Please Check Your Internet Connection and try again!!!", Toast.LENGTH_SHORT).show();

        // Initialization runs asynchronously and InitListener ignores its result, so the banner
        // setup below does not wait for it.
        MobileAds.initialize(this, new InitListener());

        adViewContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adViewContainer.addView(adView);

        // The banner size depends on the container's measured width, which is only known after
        // layout, hence the layout listener instead of sizing here.
        adViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!adLoaded) {
                            adLoaded = true;
                            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                            Rect currentBounds = null;
                            // Window bounds are only available from API 30 on.
                            WindowMetrics windowMetrics = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                             windowMetrics = MainActivity.this.getWindowManager().getCurrentWindowMetrics();

                            // Declare a variable for the ad size.
                            AdSize adSize;
                            if (windowMetrics != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                 currentBounds = windowMetrics.getBounds();
                            }
                            // Width is in pixels. If the container still measures 0 below API 30,
                            // currentBounds stays null and a width of 0 is passed on.
                            float width = adViewContainer.getWidth();
                            // If the ad hasn't been laid out, default to the full screen width.
                            if (width == 0f && currentBounds != null)
                                width = currentBounds.width();

                            // Converts pixels to density-independent pixels, the unit the adaptive
                            // size expects: 1080 px at density 2.75 gives 392.7, truncated to 392.
                            int adWidth = (int) (width / getResources().getDisplayMetrics().density);
                            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.this, adWidth);

                            adView.setAdSize(adSize);

                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                        }
                    }
                });
        swipeRefreshLayout =  findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it does not call fetchData again.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        trace.stop();

        // AsyncTask posts onPostExecute to the main thread, so it runs after onCreate returns, by
        // which time items below has been assigned.
        new LoadDataTask().execute();

        // Set up the RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Set up the RecyclerView to display the fetched data
        items = new ArrayList<>();
        // fetchData adds its request to this queue; onDestroy cancels the requests in it whose tag
        // is TAG.
        requestQueue = Volley.newRequestQueue(this);
        // Fetch the data from the server
        fetchData();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only requests tagged with TAG are cancelled, so their listeners are not run after the
        // activity is gone.
        requestQueue.cancelAll(TAG);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_item_more_apps) {
            // The string resource supplies the developer id appended to the Play Store developer
            // page URL.
            String developerId = getString(R.string.more_apps_url);
            Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerId));
            startActivity(moreApps);
            return true;
        } else if (id == R.id.menu_item_share) {
            // Any exception while building or starting the chooser is swallowed, and the item
            // still counts as handled.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Both the subject and the message take app_name from com.onesignal.R.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.onesignal.R.string.app_name));
                String shareMessage = "Collect Island King Rewards Using this App " + getResources().getString(com.onesignal.R.string.app_name) +
                        " " + "from" + " " + "- https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "Share Application"));
            } catch (Exception e) {

            }
            return true;

        } else if (id == R.id.menu_item_rating) {
            // The market scheme is handed to whichever app handles it; the package name selects
            // this app's listing.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Log.e("uri", "market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        } else if (id == R.id.menu_item_notification_settings) {
            // The per-app notification settings screen exists from API 26; below that nothing
            // opens, yet the item is still reported as handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // This method fetches the data from the server
    public final void fetchData() {

        progressDialog.show();

        // RewardsRequest gets a success and an error listener; when the request completes, Volley
        // delivers the result to one of them on the main thread.
        final Request<JSONObject> jsonObjectRequest = new RewardsRequest(
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each top-level key names one reward whose value must be a JSON object; a
                        // non-object value makes getJSONObject throw JSONException, handled below.
                        Iterator<String> iter = response.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            try {
                                JSONObject object = response.getJSONObject(key);

                                // The first two checks search the whole reply text for the field
                                // names. The last two require both fields to be present and
                                // non-null in this entry. An entry failing any check is dropped
                                // without a log.
                                if (response.toString().contains(StringUtils.ts_title) && response.toString().contains(StringUtils.ts_description)  && !object.isNull(StringUtils.ts_title) && !object.isNull(StringUtils.ts_description)) {

                                    // The key must contain '-': the text before its first '-'
                                    // becomes RewardItem's second value, so key "ab-12" gives
                                    // "ab".
                                    RewardItem reward = new RewardItem(key,key.substring(0, key.indexOf("-")), object.getString(StringUtils.ts_title),object.getString(StringUtils.ts_description));
                                    //add to list view
                                    items.add(reward);

                                    //set adapter to the array list
                                    adapter = new RewardsAdapter(MainActivity.this, items);
                                    // A new adapter over the same items list is created and
                                    // attached for every accepted entry, then told of the newest
                                    // row: after the third accepted entry it notifies position 2.
                                    adapter.listener = MainActivity.this;
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyItemInserted(items.size()-1);

                                }
                            } catch (JSONException e) {
                                // A bad entry is logged and recorded, and the loop moves on to the
                                // next key.
                                FirebaseCrashlytics.getInstance().log("Rewards Parse Error: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().recordException(e);
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        }

                        // isFinishing keeps the dialog from being dismissed while its activity is
                        // going away.
                        if (progressDialog.isShowing() && !isFinishing())
                            progressDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle the error response
                        if (progressDialog.isShowing() && !isFinishing())
                            progressDialog.dismiss();

                        // Only the error message is logged here; unlike the parse path, no
                        // exception is recorded.
                        FirebaseCrashlytics.getInstance().log("Rewards Network Request Error: " + error.getMessage());
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Does no background work; it exists so that onPostExecute runs once on the main thread after
     * onCreate.
     */
    public final class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... voids) {
            // Both branches return null; on cancellation AsyncTask calls the empty onCancelled
            // instead of onPostExecute.
            if (isCancelled()) {
                return null;
            }
            return null;
        }

        @Override
        public final void onCancelled() {

        }

        @Override
        public final void onPostExecute(Void result) {
            // The toast shows whenever the activity is not finishing, whether or not the fetch has
            // returned yet.
            if (!isFinishing()) {
                // The dialog stays until fetchData's rewards are in; its listeners close it.
                if (progressDialog.isShowing() && !items.isEmpty()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(MainActivity.this, "The data is up-to-the-minute.", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
