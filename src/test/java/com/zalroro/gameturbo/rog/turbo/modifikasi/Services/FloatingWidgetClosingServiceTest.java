/*
 * Checks how the closing service decides, from the app the usage stats show in front, whether to
 * keep the floating widget or stop it and restore the settings saved before a boost. Each case
 * goes through poll, which sets the front package through TestSupport.front, seeds the static
 * lockState, then lets a real service instance poll for about a second before destroying it. The
 * service's static lockState and lastApp are shared with the test and read back after each poll.
 * Stopped services are read from the application's shadow, one entry per call.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Services;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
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

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetClosingServiceTest {

    /**
     * Stored in the "GameList" preference in setUp, so the service counts this package as a game
     * and any other package as not one.
     */
    static final String GAME = "com.example.game";
    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Runs after reset, so every case starts with exactly one listed game.
        new PreferenceStore(app).putStringList("GameList", new ArrayList<String>(Collections.singletonList(GAME)));
    }

    /** Puts the app in front, then runs the closer from the given state for a few polls. */
    private void poll(LockState state, String front) throws InterruptedException {
        TestSupport.front(front);
        FloatingWidgetClosingService.lockState = state;
        ServiceController<FloatingWidgetClosingService> controller = Robolectric.buildService(FloatingWidgetClosingService.class).create();
        // The polls run in real time, so the test waits on the wall clock instead of idling the
        // looper.
        Thread.sleep(1000);
        controller.destroy();
        // Lets a poll already under way end before the next case changes the usage stats.
        Thread.sleep(50);
    }

    private int brightness() {
        // The -1 default tells an unset brightness apart from any real level.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private String stopped() {
        // Each call takes one entry off the shadow's queue, so a null result means nothing was
        // stopped since the last read.
        Intent intent = shadowOf(app).getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void widgetAndModeStayWithBoostedGameUntilAnotherAppIsInFront() throws Exception {
        BoostingServiceTest.installGame();
        // 200 is the user's level that the boost must save first and restore at the end.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        BoosterManager.getInstance(app).saveAppMode(GAME, "Power Play");
        // A tap on the game's tile applies its mode and starts the boosting overlay.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.run(100);
        ((GridView) ((ViewPager) MainActivity.instance.findViewById(R.id.viewpager)).getChildAt(0)).performItemClick(null, 0, 0);
        // The service is built from the intent the tile click queued, then run for 6000 ms of
        // looper time so the boost overlay completes and the mode's brightness of 100 is in force.
        Robolectric.buildService(BoostingService.class, TestSupport.started(BoostingService.class)).create().startCommand(0, 1);
        TestSupport.run(6000);
        assertEquals(100, brightness());

        // The boosted game in front keeps the widget and the mode.
        poll(FloatingWidgetClosingService.lockState, GAME);
        // Passing the current lockState keeps whatever state the boost left behind, so only the
        // front app differs.
        assertNull(stopped());
        assertEquals(100, brightness());

        // The browser is not in "GameList", so the widget must go.
        poll(FloatingWidgetClosingService.lockState, "com.example.browser");
        assertEquals(FloatingWidgetService.class.getName(), stopped());
        // Stopping the widget also returns the state to LOCKED, ready for the next game launch.
        assertEquals(LockState.LOCKED, FloatingWidgetClosingService.lockState);
        // The poll that stopped the widget goes on to restore the settings.
        for (int i = 0; i < 100 && brightness() != 200; i++) {
            // Up to 100 waits of 20 ms, two seconds in all, since the restore happens on the
            // service's own thread after the stop.
            Thread.sleep(20);
        }
        assertEquals(200, brightness());
    }

    @Test
    public void lockStates() throws Exception {
        // A game coming to the front while locked is remembered.
        poll(LockState.LOCKED, GAME);
        // Starting from LOCKED, the game in front is recorded in lastApp and the state moves on to
        // UNLOCKING.
        assertEquals(GAME, FloatingWidgetClosingService.lastApp);
        assertEquals(LockState.UNLOCKING, FloatingWidgetClosingService.lockState);
        assertNull(stopped());
        // The system UI, the installer and this app may show over the game.
        for (String front : new String[]{"com.android.systemui", "com.android.packageinstaller", app.getPackageName()}) {
            // Each case starts UNLOCKED, and the state must stay UNLOCKED with nothing stopped.
            poll(LockState.UNLOCKED, front);
            assertEquals(front, LockState.UNLOCKED, FloatingWidgetClosingService.lockState);
            assertNull(front, stopped());
        }
        // While the panel is open the widget is stopped but the state stays.
        poll(LockState.FLOATINGACTIVITY, "com.example.browser");
        // FLOATINGACTIVITY is kept even though the widget is stopped.
        assertEquals(LockState.FLOATINGACTIVITY, FloatingWidgetClosingService.lockState);
        assertEquals(FloatingWidgetService.class.getName(), stopped());
    }
}
