/*
 * Checks the app chooser dialog opened from MainActivity's game grid. It offers only user apps
 * that are not yet listed, sorted largest first, 16 to a page. Its add button appends the ticked
 * apps to the GameList preference and refreshes the grid. The dialog loads apps in the background,
 * so the test polls until its pager has an adapter.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseAppDialogTest {
    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private String title(GridView grid, int i) {
        // Builds the cell through the adapter instead of reading a laid-out child, so any position
        // works even if it is not attached.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void choosesUnlistedAppsBySizeAndAddsThem() throws Exception {
        // 17 user apps of distinct sizes (app 5 is the largest, app 15 the smallest), plus a
        // listed app and a system app that must not be offered.
        for (int i = 0; i < 17; i++)
            TestSupport.install("com.test.app" + i, 0, ((i * 12 + 7) % 17 + 1) * 1000);
        // 12 and 17 share no factor, so (12i + 7) mod 17 visits 0 to 16 once each, giving sizes
        // 1000 to 17000 with no repeats. App 5 gets 67 mod 17 = 16, size 17000, and app 15 gets
        // 187 mod 17 = 0, size 1000. The listed and system apps at 99000 would outrank all of them
        // if they were offered.
        TestSupport.install("com.test.listed", 0, 99000);
        TestSupport.install("com.test.system", ApplicationInfo.FLAG_SYSTEM, 99000);
        PreferenceStore store = new PreferenceStore(app);
        store.putStringList("GameList", new ArrayList<>(Arrays.asList("com.test.listed")));
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.run(100);
        // MainActivity.instance holds the activity just built, and clicking position 1 of its
        // first grid page opens the chooser.
        ViewPager games = MainActivity.instance.findViewById(R.id.viewpager);
        ((GridView) games.getChildAt(0)).performItemClick(null, 1, 0);
        // Add before the apps have loaded adds nothing.
        ChooseAppDialog early = (ChooseAppDialog) ShadowDialog.getLatestDialog();
        early.addButton.performClick();
        assertFalse(early.isShowing());
        assertEquals(Arrays.asList("com.test.listed"), store.getStringList("GameList"));
        ((GridView) games.getChildAt(0)).performItemClick(null, 1, 0);

        ChooseAppDialog dialog = (ChooseAppDialog) ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.viewpager_dialouge);
        for (int t = 0; t < 200 && pager.getAdapter() == null; t++) {
            TestSupport.run(50);
            Thread.sleep(20);
        }
        TestSupport.run(100);
        // The 17 offered apps fill two pages, with 16 and 1 apps.
        assertEquals(2, pager.getAdapter().getCount());
        GridView first = (GridView) pager.getChildAt(0), second = (GridView) pager.getChildAt(1);
        assertEquals(16, first.getAdapter().getCount());
        assertEquals(1, second.getAdapter().getCount());
        assertEquals("com.test.app5", title(first, 0));
        assertEquals("com.test.app15", title(second, 0));

        first.performItemClick(null, 0, 0);
        first.performItemClick(null, 1, 0);
        assertEquals("Add (2)", dialog.addButton.getText().toString());
        // A second click on the same item unticks it, so only app5 stays ticked.
        first.performItemClick(null, 1, 0);
        assertEquals("Add (1)", dialog.addButton.getText().toString());
        dialog.addButton.performClick();
        TestSupport.run(100);
        // The chosen app is appended after the one already listed.
        assertEquals(Arrays.asList("com.test.listed", "com.test.app5"), store.getStringList("GameList"));
        assertFalse(dialog.isShowing());
        // After the add, the first page of the game grid holds 3 items.
        assertEquals(3, ((GridView) games.getChildAt(0)).getAdapter().getCount());
    }
}
