/*
 * Drives BoosterFragment through MainActivity. The game grid is built from installed packages
 * flagged as games plus the stored "GameList"; a long press removes a game, and a tap either
 * launches the game or applies its mode and starts BoostingService. The tests also cover the boost
 * button's animation, free-memory text and cooldown alarm, the auto-boost switch with its
 * AppLauncheCheckService, and picking modes from a popup. The fragment is reached through its
 * static instance, and its fields are read directly.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.AppLauncheCheckService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.BoostingService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoosterFragmentTest {
    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private BoosterFragment start() {
        // setup runs the activity through create, start and resume, and 100 ms of looper time lets
        // the fragment fill its pages.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.run(100);
        return BoosterFragment.instance;
    }

    private GridView page(BoosterFragment f, int n) {
        return (GridView) f.viewPager.getChildAt(n);
    }

    private String title(GridView grid, int i) {
        // Builds a fresh view from the adapter rather than reading children on screen, so items
        // work even if not laid out.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString();
    }

    /** Runs the clock in frame-sized steps, so animators advance as on a device. */
    private void frames(int ms) {
        // Example: frames(4000) runs forty 100 ms steps.
        for (int t = 0; t < ms; t += 100) TestSupport.run(100);
    }

    /** Waits for the monitor to start a boost. */
    private Intent boosted() throws InterruptedException {
        Intent boost = null;
        // Up to 100 waits of 30 ms, three seconds of real time, because the monitor polls outside
        // the main looper.
        for (int t = 0; t < 100 && boost == null; t++) {
            Thread.sleep(30);
            boost = TestSupport.started(BoostingService.class);
        }
        return boost;
    }

    @Test
    public void gameGridListsLaunchesAndRemovesGames() throws Exception {
        // Only com.test.game has the game flag, com.test.tool is only listed, and com.test.other
        // is neither. The grid should show the two apps plus the tile.
        TestSupport.install("com.test.game", ApplicationInfo.FLAG_IS_GAME, 0);
        TestSupport.install("com.test.tool", 0, 0);
        TestSupport.install("com.test.other", 0, 0);
        PreferenceStore store = new PreferenceStore(app);
        store.putStringList("GameList", new ArrayList<>(Arrays.asList("com.test.tool")));
        BoosterManager.getInstance(app).saveAppMode("com.test.game", "Power Play");
        BoosterFragment f = start();

        GridView grid = page(f, 0);
        assertEquals(1, f.viewPager.getAdapter().getCount());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Add Games", title(grid, 2));
        // Loading adds the flagged game to the stored list next to the listed tool.
        assertTrue(store.getStringList("GameList").containsAll(Arrays.asList("com.test.tool", "com.test.game")));
        // The order of the two apps is not fixed, so the tool's position is looked up.
        int tool = title(grid, 0).equals("com.test.tool") ? 0 : 1;

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, tool, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.run(100);
        assertEquals(Arrays.asList("com.test.game"), store.getStringList("GameList"));
        // Fetched again because removing the game rebuilds the page.
        grid = page(f, 0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("com.test.game", title(grid, 0));

        // With the launch monitor running, a tap opens the game itself, once it has a launcher
        // activity.
        ServiceController<AppLauncheCheckService> monitor = Robolectric.buildService(AppLauncheCheckService.class).create();
        try {
            grid.performItemClick(null, 0, 0);
            ComponentName main = new ComponentName("com.test.game", "com.test.game.Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
            grid.performItemClick(null, 0, 0);
        } finally {
            // Destroyed in finally, so the monitor is gone even if a click throws.
            monitor.destroy();
        }
        assertEquals("com.test.game", shadowOf(app).getNextStartedActivity().getPackage());
        assertNull(TestSupport.started(BoostingService.class));

        // Otherwise the saved mode is applied and the boosting overlay starts for the game.
        grid.performItemClick(null, 0, 0);
        // With the monitor gone, the tap applies Power Play, which this test expects to set
        // brightness 100.
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals("com.test.game", TestSupport.started(BoostingService.class).getStringExtra("launchedapp"));
    }

    @Test
    public void boostRunsArcShowsFreeMemoryAndWaitsForAlarm() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 1536 MB expressed in bytes.
        mi.availMem = 1536L << 20;
        shadowOf(am).setMemoryInfo(mi);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SharedPreferences prefs = app.getSharedPreferences("booster_prefs", 0);
        BoosterFragment f = start();

        long t0 = System.currentTimeMillis();
        f.rootView.findViewById(R.id.boost).performClick();
        // During the boost the view is moved into the boosting window.
        assertSame(f.boostingWindow, f.boostingView.getParent());
        frames(4000);
        // After four seconds the centre text shows a percentage.
        assertTrue(f.centerText.getText().toString().matches("\\d+%"));
        frames(1100);
        // It then shows the available memory minus reservedMemoryMb. Example: with a reserve of
        // 512 it would read "1024 MB".
        assertEquals((1536 - f.reservedMemoryMb) + " MB", f.centerText.getText().toString());
        frames(1000);
        // The view then goes back to its usual parent and the boost ends.
        assertSame(f.childParent, f.boostingView.getParent());
        assertFalse(BoosterFragment.isBoosting);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm falls 100 s after the click, bounded by the click time and the current time.
        assertTrue(alarm.getTriggerAtMs() >= t0 + 100000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 100000);
        // "0" marks the cooldown; the alarm sets it back to "1".
        assertEquals("0", prefs.getString("booster", null));

        // Within the 100 s the boost runs without the full animation and arms no new alarm.
        f.rootView.findViewById(R.id.boost).performClick();
        // Still one alarm, so the repeat boost armed nothing new.
        assertEquals(1, alarms.getScheduledAlarms().size());

        alarms.fireAlarm(alarm);
        TestSupport.run(100);
        assertEquals("1", prefs.getString("booster", null));
    }

    @Test
    public void autoBoostAsksStartsMonitorAndBoostsListedGameOnce() throws Exception {
        TestSupport.install("com.test.game", ApplicationInfo.FLAG_IS_GAME, 0);
        TestSupport.install("com.test.game2", ApplicationInfo.FLAG_IS_GAME, 0);
        PreferenceStore store = new PreferenceStore(app);
        BoosterFragment f = start();

        // The switch asks first, and declining leaves it off, unsaved, with no monitor started.
        f.autoBoostSwitch.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.run(100);
        assertFalse(f.autoBoostSwitch.isChecked());
        assertFalse(store.getBoolean("autooptimize"));
        assertNull(TestSupport.started(AppLauncheCheckService.class));

        f.autoBoostSwitch.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run(100);
        assertTrue(store.getBoolean("autooptimize"));
        assertNotNull(TestSupport.started(AppLauncheCheckService.class));
        // A new MainActivity reads the saved preference and shows the switch on.
        assertTrue(start().autoBoostSwitch.isChecked());

        // The game comes to the front: the monitor starts the boosting overlay for it once.
        TestSupport.front("com.test.other");
        // The game is now the most recently used app, after another app was in front.
        TestSupport.front("com.test.game");
        // Clears earlier starts, so only the monitor's own starts are seen.
        shadowOf(app).clearStartedServices();
        ServiceController<AppLauncheCheckService> monitor = Robolectric.buildService(AppLauncheCheckService.class).create();
        try {
            assertEquals("com.test.game", boosted().getStringExtra("launchedapp"));
            // While still locked from the boost, the game staying in front is not boosted again.
            Thread.sleep(700);
            assertNull(TestSupport.started(BoostingService.class));
            // BoostingService unlocks at 6 s; the game staying in front is not boosted again.
            AppLauncheCheckService.lockState = LockState.UNLOCKED;
            Thread.sleep(700);
            assertNull(TestSupport.started(BoostingService.class));
            // Once another app has been in front, the next launch is boosted, of either game.
            TestSupport.front("com.test.other");
            Thread.sleep(700);
            TestSupport.front("com.test.game");
            assertEquals("com.test.game", boosted().getStringExtra("launchedapp"));
            // Unlocks after this boost, so switching straight to the second game counts as a new
            // launch.
            AppLauncheCheckService.lockState = LockState.UNLOCKED;
            TestSupport.front("com.test.game2");
            assertEquals("com.test.game2", boosted().getStringExtra("launchedapp"));
        } finally {
            monitor.destroy();
        }

        f.autoBoostSwitch.performClick();
        assertFalse(store.getBoolean("autooptimize"));
        // Turning the switch off stops the monitor service.
        assertEquals(AppLauncheCheckService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void modePickedForSelectedAppIsSavedShownAndRemoved() throws Exception {
        TestSupport.install("com.test.game", ApplicationInfo.FLAG_IS_GAME, 0);
        BoosterFragment f = start();
        View modeButton = MainActivity.instance.findViewById(R.id.mode);

        // The mode button puts the grid into selection; a tap picks the game, and applyModeText
        // opens the popup listing the modes.
        modeButton.performClick();
        TestSupport.run(100);
        page(f, 0).performItemClick(null, 0, 0);
        f.applyModeText.performClick();
        TestSupport.run(100);
        RecyclerView modes = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.modes_recyclerview);
        // Row 1 is the second mode in the default order, Power Play.
        View row = modes.getChildAt(1);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // A real down and up pair at the row's centre reaches the list's touch handling, which
        // performClick would bypass.
        modes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        modes.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.run(100);
        assertEquals("Power Play", BoosterManager.instance.getModeForApp("com.test.game").name);
        ImageView icon = (ImageView) page(f, 0).getChildAt(0).findViewById(R.id.mode_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The game's tile now shows the mode2 drawable for its mode.
        assertEquals(R.drawable.mode2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        modeButton.performClick();
        TestSupport.run(100);
        page(f, 0).performItemClick(null, 0, 0);
        // Removing the mode clears the app's link and hides the tile's icon.
        f.removeModeText.performClick();
        TestSupport.run(100);
        assertNull(BoosterManager.instance.getModeForApp("com.test.game"));
        icon = (ImageView) page(f, 0).getChildAt(0).findViewById(R.id.mode_icon);
        assertEquals(View.GONE, icon.getVisibility());
    }
}
