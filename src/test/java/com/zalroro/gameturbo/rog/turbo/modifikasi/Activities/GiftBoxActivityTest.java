/*
 * Robolectric tests of the gift box list. The activity fetches a JSON array from the giftbox_url
 * preference, turns it into appList in populateApps and shows the list, or shows a toast when the
 * fetch fails. The fetch finishes in real time, so startAndWait pumps the looper and sleeps until
 * either outcome appears. populateApps is also called directly to check which elements it keeps
 * and where the featured entry goes.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GiftBoxActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    // Runs the looper until the list shows or a toast comes, for at most 10 s.
    GiftBoxActivity startAndWait() throws Exception {
        GiftBoxActivity activity = Robolectric.buildActivity(GiftBoxActivity.class).setup().get();
        View main = activity.findViewById(R.id.main_view);
        // A ten-second deadline, so a hung fetch fails the test instead of blocking it.
        long end = System.currentTimeMillis() + 10000;
        while (main.getVisibility() != View.VISIBLE && ShadowToast.shownToastCount() == 0
                && System.currentTimeMillis() < end) {
            TestSupport.run(50);
            // Sleeping gives the fetch real time to complete between looper runs.
            Thread.sleep(20);
        }
        // One last run lets the list lay out its rows before the checks read them.
        TestSupport.run(100);
        return activity;
    }

    @Test
    public void fetchesListsFeaturedFirstAndOpensTappedEntry() throws Exception {
        // Star is the only entry built with 1. The asserts show it listed first with its feature
        // image visible, and its rating 5 shown as the bar's progress.
        JSONObject star = StoreTest.entry("Star", 1).put("Rating", 5);
        JSONArray data = new JSONArray().put(StoreTest.entry("Alpha", 0)).put(star).put(StoreTest.entry("Beta", 0));
        HttpServer server = StoreTest.serve(folder.getRoot(), data, "giftbox_url");
        try {
            GiftBoxActivity activity = startAndWait();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_recycler);
            // All three entries are shown, with the featured one first and the rest in their
            // original order.
            assertEquals(3, list.getAdapter().getItemCount());
            View first = list.getChildAt(0);
            assertEquals("Star", StoreTest.text(first, R.id.app_name));
            assertEquals("Star text", StoreTest.text(first, R.id.description));
            assertEquals(5, ((ProgressBar) first.findViewById(R.id.materialRatingBar)).getProgress());
            assertEquals(View.VISIBLE, first.findViewById(R.id.featureimage).getVisibility());
            View second = list.getChildAt(1);
            assertEquals("Alpha", StoreTest.text(second, R.id.app_name));
            assertEquals(4, ((ProgressBar) second.findViewById(R.id.materialRatingBar)).getProgress());
            assertEquals(View.GONE, second.findViewById(R.id.featureimage).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar_loading).getVisibility());

            // Tapping row 1 opens Alpha's URL.
            StoreTest.tap(list, 1);
            assertEquals("https://apps.example/Alpha", StoreTest.openedUrl(activity));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedFetchShowsErrorToast() throws Exception {
        // A port nobody listens on any more.
        HttpServer server = StoreTest.serve(folder.getRoot(), new JSONArray(), "giftbox_url");
        // The server is stopped at once, so its port is closed and the fetch fails with a
        // connection error that the toast reports.
        server.stop(0);
        GiftBoxActivity activity = startAndWait();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertEquals(View.GONE, activity.findViewById(R.id.main_view).getVisibility());
    }

    @Test
    public void populateAppsSkipsBadElementsAndPutsLastFeaturedFirst() throws Exception {
        // Port 1 on loopback makes the automatic fetch fail, so only the direct populateApps call
        // below fills the list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("giftbox_url", "http://127.0.0.1:1/none.json").commit();
        GiftBoxActivity activity = Robolectric.buildActivity(GiftBoxActivity.class).setup().get();
        JSONObject noRating = StoreTest.entry("NoRating", 0);
        noRating.remove("Rating");
        // The input is featured First, a bare string, Plain, an entry without Rating, and featured
        // Last.
        activity.populateApps(new JSONArray().put(StoreTest.entry("First", 1)).put("text")
                .put(StoreTest.entry("Plain", 0)).put(noRating).put(StoreTest.entry("Last", 1)));
        // The string and the rating-less entry are skipped. Of the two featured entries only Last
        // remains, at the front, and Plain follows.
        assertEquals(2, activity.appList.size());
        assertEquals("Last", activity.appList.get(0).name);
        assertEquals("Plain", activity.appList.get(1).name);
        // Filling the list directly also makes the main view visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
    }
}
