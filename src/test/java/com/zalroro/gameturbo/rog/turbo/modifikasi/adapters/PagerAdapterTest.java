/*
 * Checks how the two pager adapters split app lists into pages at the page boundaries, and what
 * the last page holds. The game grid shows eight apps per page and adds an "Add Games" tile when
 * not editing; in edit mode there is no tile; the selectable adapter shows sixteen per page.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.adapters;

import android.app.Activity;

import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PagerAdapterTest {

    private ArrayList<AppItem> apps(int n) {
        ArrayList<AppItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++)
            list.add(new AppItem("App " + i, "pkg" + i, "", 0, null, (long) i, 0L, false));
        return list;
    }

    @Test
    public void pagesHoldEightAppsWithAddTileOrSixteenChoices() {
        TestSupport.reset();
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // Read the arrays column by column. For 8 apps the grid needs 2 pages because the tile
        // spills over, edit mode needs 1, and choosing needs 1. An empty list still gives one grid
        // page for the tile alone.
        int[] sizes = {0, 8, 9, 16, 17};
        int[] grid = {1, 2, 2, 3, 3};
        int[] edit = {0, 1, 2, 2, 3};
        int[] choose = {0, 1, 1, 1, 2};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(grid[i], new AppPagerAdapter(a, apps(sizes[i]), false).getCount());
            assertEquals(edit[i], new AppPagerAdapter(a, apps(sizes[i]), true).getCount());
            assertEquals(choose[i], new SelectablePagerAdapter(a, apps(sizes[i]), null).getCount());
        }
        AppPagerAdapter games = new AppPagerAdapter(a, apps(9), false);
        // The first page is full at eight apps.
        assertEquals(8, games.getPageItems(0).size());
        ArrayList<AppItem> last = games.getPageItems(1);
        assertEquals(2, last.size());
        assertEquals("App 8", last.get(0).getLabel());
        // The tile follows the ninth app on the second page.
        assertEquals("Add Games", last.get(1).getLabel());
        ArrayList<AppItem> choices = new SelectablePagerAdapter(a, apps(17), null).getPageItems(1);
        // With 17 choices, the second page holds only the seventeenth.
        assertEquals(1, choices.size());
        assertEquals("App 16", choices.get(0).getLabel());
    }
}
