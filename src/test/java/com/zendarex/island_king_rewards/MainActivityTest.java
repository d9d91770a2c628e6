/*
 * Robolectric tests that drive MainActivity and its app-open ad manager against a local HTTP
 * server serving rewards JSON. A test calls serve first, because serve sets the rewards.url system
 * property that each RewardsRequest reads when it is built, and then calls launch to build and
 * start the activity. waitFor pumps the main looper until network replies, posted ad loads and
 * toasts have arrived. State lasts across tests in the JVM through that system property, the
 * static AppOpenManager.isAdShowing flag and the process-wide ProcessLifecycleOwner, so tearDown
 * and the try/finally blocks reset them.
 */
package com.zendarex.island_king_rewards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.RewardItem;

import com.android.volley.Request;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.island_king_rewards.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Package name that opening a reward checks for; openingARewardNeedsTheGame installs a package
     * with this name to pass that check.
     */
    private static final String GAME = "com.aladinfun.islandking.android";

    /**
     * Set by serve and stopped in tearDown; it stays null in tests that serve nothing.
     */
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Taken from the controller before setup, so launch can change the activity's services before
     * onCreate runs.
     */
    private MainActivity activity;
    /** The server answers once this is released, or after five seconds. */
    private CountDownLatch answer = new CountDownLatch(0);

    /** Serves the JSON as the rewards, with the URL setting pointed at it. */
    private void serve(String json) throws Exception {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Port 0 makes the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // The timed await returns false rather than throwing when the five seconds pass,
                // so a latch that is never released still gets an answer; the default latch of
                // count 0 answers at once.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interruption is wrapped.
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property stays set after the test, so a later test that launches without serve
        // requests from this stopped server.
        System.setProperty("rewards.url", "http://localhost:" + server.getAddress().getPort() + "/rewards.json");
    }

    /** Starts the app as its host does: the manifest's provider, then MainActivity. */
    private void launch(boolean online) {
        // Must run before the activity starts, so the process lifecycle that the app-open manager
        // observes follows this activity.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        if (!online) {
            // A null active network, set before setup, makes onCreate's connectivity check see the
            // device as offline.
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        controller.setup();
    }

    private void launchWithStubRewards() throws Exception {
        serve(new String(Files.readAllBytes(Paths.get("stubs/rewards.json")), StandardCharsets.UTF_8));
        launch(true);
        // A bound row 0 shows that the response was parsed and laid out, not only received.
        waitFor(() -> row(0) != null);
    }

    private RewardsAdapter.ItemViewHolder row(int position) {
        // Null until the row at that position is laid out and attached.
        return (RewardsAdapter.ItemViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds: the sleep gives Volley's network threads
        // time and idle runs whatever they posted to the main thread.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean logged(String tag, String text) {
        // Substring match on any message under the tag, e.g. "my_custom_trace took" matches
        // whatever millisecond count follows.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges.
        if (server != null) server.stop(0);
        // The process lifecycle outlives the test: close the screen and let it report the app gone.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        // One second covers ProcessLifecycleOwner's delay before it dispatches pause and stop, so
        // the background event is delivered here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each test's application makes its own manager; removing it keeps later tests' lifecycle
        // events from reaching this one.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(((MyApplication) RuntimeEnvironment.getApplication()).appOpenManager);
    }

    @Test
    public void launchShowsTheScreenAndWarnsOffline() {
        launch(false);

        assertNotNull(activity.findViewById(R.id.recycler_view));
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
        assertEquals("Loading Island Rewards Please Wait...", shadowOf(activity.progressDialog).getMessage());
        // A "started" line and a "took" line show the launch trace was both started and stopped.
        assertTrue(logged("FirebaseCrashlytics", "collection enabled: true"));
        assertTrue(logged("FirebasePerformance", "my_custom_trace started"));
        assertTrue(logged("FirebasePerformance", "my_custom_trace took"));
        assertTrue(ShadowToast.showedToast("Please Check Your Internet Connection and try again!!!"));
        assertNotNull(activity.recyclerView.getLayoutManager());
    }

    @Test
    public void rewardsAreListedWithTheirDates() throws Exception {
        launchWithStubRewards();

        // The rewards file read by launchWithStubRewards holds four entries.
        assertEquals(4, activity.adapter.getItemCount());
        assertEquals("25 Free Spins", row(0).title.getText().toString());
        assertEquals("Date: 16.12.2026", row(0).date.getText().toString());
        // Row 2 shows a different date from row 0, so each row carries its own reward's date.
        assertEquals("Date: 15.12.2026", row(2).date.getText().toString());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void incompleteEntriesAreLeftOutAndNonObjectsSkipped() throws Exception {
        // Entries 1 and 5 are complete; 2 lacks a description, 3 lacks a title and 4 is a string,
        // so only A and E should remain, in that order.
        serve("{\"1.1.2027-1\": {\"title\": \"A\", \"description\": \"https://example.com/a\"},"
                + "\"1.1.2027-2\": {\"title\": \"B\", \"description\": null},"
                + "\"1.1.2027-3\": {\"title\": null, \"description\": \"https://example.com/c\"},"
                + "\"1.1.2027-4\": \"not an object\","
                + "\"2.1.2027-1\": {\"title\": \"E\", \"description\": \"https://example.com/e\"}}");
        launch(true);
        // The adapter check comes first, so the list is read only once parsing has finished.
        waitFor(() -> activity.adapter != null && activity.items.size() == 2);

        assertEquals("A", activity.items.get(0).title);
        assertEquals("E", activity.items.get(1).title);
        // At least one of the bad entries writes this error line.
        assertTrue(logged("FirebaseCrashlytics", "Rewards Parse Error"));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void aNetworkErrorClosesTheDialogAndKeepsTheList() throws Exception {
        launchWithStubRewards();
        // Stopping the server makes the next fetch fail; the null keeps tearDown from stopping it
        // again.
        server.stop(0);
        server = null;

        activity.fetchData();
        // fetchData shows the dialog before the request completes.
        assertTrue(activity.progressDialog.isShowing());
        waitFor(() -> logged("FirebaseCrashlytics", "Rewards Network Request Error"));

        assertFalse(activity.progressDialog.isShowing());
        // The failed refresh leaves the four rewards already loaded.
        assertEquals(4, activity.items.size());
    }

    @Test
    public void rowsTakeTheFirstGradientToPositionTwoAndTheSecondFromThree() {
        launch(true);
        ArrayList<RewardItem> items = new ArrayList<>();
        // Six items, so positions 0 to 2 and 3 to 5 each cover one gradient.
        for (int i = 0; i < 6; i++) items.add(new RewardItem("1.1.2027-" + i, "1.1.2027", "T" + i, "https://example.com"));
        RewardsAdapter adapter = new RewardsAdapter(activity, items);
        int[] first = {Color.parseColor("#76CFED"), Color.parseColor("#AC4308"), Color.parseColor("#FEC397")};
        int[] second = {Color.parseColor("#8ACF60"), Color.parseColor("#0BB308"), Color.parseColor("#0C310B")};

        for (int position = 0; position < 6; position++) {
            // Created and bound directly, so every position is checked whether or not it fits on
            // screen.
            RewardsAdapter.ItemViewHolder holder = (RewardsAdapter.ItemViewHolder) adapter.createViewHolder(activity.recyclerView, 0);
            adapter.bindViewHolder(holder, position);
            assertTrue(holder.itemView instanceof CardView);
            GradientDrawable background = (GradientDrawable) holder.card.getBackground();
            assertArrayEquals(position < 3 ? first : second, background.getColors());
            // A delta of 0 demands exactly the resource's corner radius.
            assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.card_corner_radius), background.getCornerRadius(), 0f);
        }
    }

    @Test
    public void openingARewardNeedsTheGame() throws Exception {
        launchWithStubRewards();

        row(0).button.performClick();
        assertEquals("You are not eligible, Please Install required apps.!!", ShadowToast.getTextOfLatestToast());
        // Without the game, the click only shows the toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        // Only the package name is registered, which is enough for the check the click makes.
        shadowOf(activity.getPackageManager()).installPackage(game);
        row(1).button.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data is row 1's link from the rewards file.
        assertEquals("https://example.com/rewards/16.12.2026-2", view.getDataString());
    }

    @Test
    public void tappingARowClosesTheDialog() throws Exception {
        launchWithStubRewards();
        // Shown again here, so the row click is what closes it.
        activity.progressDialog.show();

        row(0).itemView.performClick();

        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void pullToRefreshStopsTheSpinner() throws Exception {
        launch(true);
        // SwipeRefreshLayout has no public getter for its refresh listener, so the private field
        // is read by reflection; this depends on the library keeping the name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is started first, so the assertion shows the listener turned it off.
        activity.swipeRefreshLayout.setRefreshing(true);

        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();

        assertFalse(activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void theDialogStaysUntilTheRewardsArriveAndTheTaskSaysTheyAreCurrent() throws Exception {
        // The server holds its answer until this latch is counted down below.
        answer = new CountDownLatch(1);
        serve("{\"1.1.2027-1\": {\"title\": \"A\", \"description\": \"https://example.com/a\"}}");
        launch(true);
        // The task's toast appears while the answer is still held, so the dialog must still be
        // showing.
        waitFor(() -> ShadowToast.showedToast("The data is up-to-the-minute."));
        assertTrue(activity.progressDialog.isShowing());

        answer.countDown();
        waitFor(() -> activity.adapter != null);
        assertFalse(activity.progressDialog.isShowing());

        activity.progressDialog.show();
        // LoadDataTask is an inner class, so it needs an activity instance; run again, it closes
        // the reopened dialog.
        activity.new LoadDataTask().execute();
        waitFor(() -> !activity.progressDialog.isShowing());
    }

    @Test
    public void optionsMenuOpensStoreShareAndSettings() {
        launch(true);
        // PopupMenu provides a real Menu for the activity to inflate its options into.
        Menu menu = new PopupMenu(activity, activity.recyclerView).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_more_apps));
        assertEquals("https://play.google.com/store/apps/developer?id=" + activity.getString(R.string.more_apps_url),
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Application", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the share intent in EXTRA_INTENT, so the text is read from that inner
        // intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Island King Rewards") && text.endsWith("?id=com.island_king_rewards"));

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_rating));
        assertEquals("market://details?id=com.island_king_rewards", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_notification_settings));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.island_king_rewards", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void backPopsFragmentsBeforeClosing() {
        launch(true);
        activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "f").addToBackStack(null).commit();
        // Applies the commit now, so the back stack holds one entry before back is pressed.
        activity.getSupportFragmentManager().executePendingTransactions();

        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The first back only pops the fragment.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerIsSizedToTheContainerAndLoaded() {
        launch(true);
        // Runs the layout pass and any posted work that sizes and loads the banner.
        shadowOf(Looper.getMainLooper()).idle();

        int width = activity.adViewContainer.getWidth();
        assertTrue(width > 0);
        assertEquals("YOUR_BANNER_AD_UNIT_ID", activity.adView.adUnitId);
        // Pixel width divided by density gives dp, e.g. 720 px at density 2 gives 360 dp.
        assertEquals((int) (width / activity.getResources().getDisplayMetrics().density), activity.adView.adSize.width);
        assertNotNull(activity.adView.adRequest);
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBack() throws Exception {
        launch(true);
        AppOpenManager manager = ((MyApplication) activity.getApplication()).appOpenManager;
        // The loaded ad arrives through a main-thread post, so the test waits for it.
        waitFor(() -> manager.appOpenAd != null);
        AppOpenAd first = manager.appOpenAd;

        controller.pause().stop();
        // Waiting past the lifecycle delay lets the app register as backgrounded before the
        // restart brings it back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, first.shownOn);
        // The ad is dismissed as soon as it shows, which clears the flag and starts a new load.
        assertFalse(AppOpenManager.isAdShowing);
        assertNotNull(manager.appOpenAd);
        assertFalse(first == manager.appOpenAd);
    }

    @Test
    public void onlyAFreshAdIsShownAndNoneWhileOneShows() throws Exception {
        launch(true);
        AppOpenManager manager = ((MyApplication) activity.getApplication()).appOpenManager;
        waitFor(() -> manager.appOpenAd != null);

        AppOpenAd stale = manager.appOpenAd;
        // Five hours back makes the loaded ad too old, so onStart loads a new one instead of
        // showing it.
        manager.lastLoadTime -= 5 * 60 * 60 * 1000L;
        manager.onStart();
        waitFor(() -> manager.appOpenAd != stale);
        assertNull(stale.shownOn);

        manager.appOpenAd = null;
        // With no ad held, onStart loads one.
        manager.onStart();
        waitFor(() -> manager.appOpenAd != null);

        AppOpenAd fresh = manager.appOpenAd;
        // The flag is static and shared by every test, so the finally block always clears it.
        AppOpenManager.isAdShowing = true;
        try {
            manager.onStart();
            assertNull(fresh.shownOn);
        } finally {
            AppOpenManager.isAdShowing = false;
        }
    }

    @Test
    public void closingTheScreenCancelsItsTaggedRequests() {
        launch(true);
        Request<?> request = new RewardsRequest(response -> {}, error -> {});
        // The test expects destroying the activity to cancel requests carrying this tag.
        request.setTag("MainActivity");
        activity.requestQueue.add(request);

        controller.pause().stop().destroy();

        assertTrue(request.isCanceled());
    }
}
