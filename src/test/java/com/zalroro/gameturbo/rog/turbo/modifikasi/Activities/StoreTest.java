/*
 * Tests the store part of MainActivity against a real local HTTP server. StoreServer serves a JSON
 * array written to a temporary folder, and the store_url preference points the activity at it.
 * Entries with Featureapp 1 feed the feature image instead of the list, and entries lacking needed
 * fields are dropped. Tapping a row or the image sends an ACTION_VIEW intent with that entry's
 * AppUrl. The second test calls populateStore directly with a mixed array to pin down which
 * elements are kept.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;

import storeserver.StoreServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Builds one store element with every field filled. featured goes into Featureapp, 1 for the
     * feature image and 0 for a list row, and AppUrl is derived from the name.
     */
    static JSONObject entry(String name, int featured) throws Exception {
        return new JSONObject().put("Name", name).put("Icon", "").put("FeatureImage", "")
                .put("Description", name + " text").put("Featureapp", featured)
                .put("AppUrl", "https://apps.example/" + name).put("Rating", 4).put("NoOfReviews", 9);
    }

    // Serves data as data.json and points the setting key at it.
    static HttpServer serve(File dir, JSONArray data, String key) throws Exception {
        Files.write(new File(dir, "data.json").toPath(), data.toString().getBytes("UTF-8"));
        // Port 0 lets the server take any free port, which is then read back from the server's
        // address to build the URL.
        HttpServer server = StoreServer.start(0, dir);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, "http://127.0.0.1:" + server.getAddress().getPort() + "/data.json").commit();
        return server;
    }

    // A single tap on the list's row i, as a finger gives it.
    static void tap(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        // The row centre in the list's own coordinates. Both events share a down time from the
        // uptime clock, and the up comes 50 ms later, well inside a tap rather than a long press.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String openedUrl(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchesListsAndOpensEntries() throws Exception {
        JSONObject broken = entry("Broken", 0);
        broken.remove("AppUrl");
        JSONArray data = new JSONArray().put(entry("Alpha", 0)).put(entry("Star", 1)).put(entry("Beta", 0)).put(broken);
        HttpServer server = serve(folder.getRoot(), data, "store_url");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            long end = System.currentTimeMillis() + 10000;
            // The fetch completes off the main thread, so the loop alternates between running
            // posted work and sleeping until storeAdapter is set, giving up after 10 seconds.
            while (activity.storeAdapter == null && System.currentTimeMillis() < end) {
                TestSupport.run(50);
                Thread.sleep(20);
            }
            ((ViewGroup) activity.findViewById(R.id.mode).getParent()).getChildAt(1).performClick();
            // The click above, on the view following R.id.mode in their shared parent, brings up
            // the store list, and this run lets it lay out.
            TestSupport.run(100);

            RecyclerView list = (RecyclerView) activity.findViewById(R.id.store_recyclerview);
            // Four entries give two rows. Star is featured and Broken has no AppUrl, so only Alpha
            // and Beta remain, in their original order.
            assertEquals(2, list.getChildCount());
            assertEquals("Alpha", text(list.getChildAt(0), R.id.app_name));
            assertEquals("Beta", text(list.getChildAt(1), R.id.app_name));
            tap(list, 1);
            assertEquals("https://apps.example/Beta", openedUrl(activity));

            View image = activity.findViewById(R.id.feature_image);
            assertEquals(View.VISIBLE, image.getVisibility());
            image.performClick();
            assertEquals("https://apps.example/Star", openedUrl(activity));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void populateStoreSkipsBadElementsAndKeepsLastFeaturedOutOfList() throws Exception {
        // Points the store at a URL that serves no list, so only the array passed to populateStore
        // below fills the store.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("store_url", "http://127.0.0.1:1/none.json").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject noName = entry("NoName", 0);
        noName.remove("Name");
        activity.populateStore(new JSONArray().put(entry("First", 1)).put("text").put(7)
                .put(entry("Plain", 0)).put(noName).put(entry("Last", 1)));
        // Of six elements only Plain is kept. The string and the number are not objects, NoName
        // lacks Name, and First and Last are featured. The feature image then opens Last, so a
        // later featured entry replaces an earlier one.
        assertEquals(1, activity.storeItems.size());
        assertEquals("Plain", activity.storeItems.get(0).name);
        activity.findViewById(R.id.feature_image).performClick();
        assertEquals("https://apps.example/Last", openedUrl(activity));
    }
}
