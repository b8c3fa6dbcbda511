package com.zalroro.gameturbo.rog.turbo.modifikasi.Services;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetClosingServiceTest {

    static final String GAME = "com.example.game";
    Application app;
    long lastUsed;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        lastUsed = System.currentTimeMillis() - 5000;
        new PreferenceStore(app).putStringList("GameList", new ArrayList<String>(Collections.singletonList(GAME)));
    }

    /** Puts the app in front, then runs the closer from the given state for a few polls. */
    private FloatingWidgetClosingService poll(LockState state, String front) throws InterruptedException {
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(front)
                        .setFirstTimeStamp(now - 10000).setLastTimeStamp(now).setLastTimeUsed(++lastUsed).build());
        FloatingWidgetClosingService.lockState = state;
        ServiceController<FloatingWidgetClosingService> controller = Robolectric.buildService(FloatingWidgetClosingService.class).create();
        Thread.sleep(1000);
        controller.destroy();
        // Lets a poll already under way end before the next case changes the usage stats.
        Thread.sleep(50);
        return controller.get();
    }

    private int brightness() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private String stopped() {
        Intent intent = shadowOf(app).getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void otherAppAfterBoostStopsWidgetAndRestoresSettings() throws Exception {
        BoosterManager.getInstance(app);
        GameProfile saved = new GameProfile();
        saved.cpuBoost = 77;
        BoosterManager.savedSettings = saved;
        poll(LockState.UNLOCKED, "com.example.browser");
        assertEquals(FloatingWidgetService_New.class.getName(), stopped());
        assertEquals(LockState.LOCKED, FloatingWidgetClosingService.lockState);
        // The poll that stopped the widget goes on to restore the settings.
        for (int i = 0; i < 100 && brightness() != 77; i++) {
            Thread.sleep(20);
        }
        assertEquals(77, brightness());
    }

    @Test
    public void lockStates() throws Exception {
        // A game coming to the front while locked is remembered.
        assertEquals(GAME, poll(LockState.LOCKED, GAME).lastApp);
        assertEquals(LockState.UNLOCKING, FloatingWidgetClosingService.lockState);
        assertNull(stopped());
        // The system UI, the installer and this app may show over the game.
        for (String front : new String[]{"com.android.systemui", "com.android.packageinstaller", app.getPackageName()}) {
            poll(LockState.UNLOCKED, front);
            assertEquals(front, LockState.UNLOCKED, FloatingWidgetClosingService.lockState);
            assertNull(front, stopped());
        }
        // While the panel is open the widget is stopped but the state stays.
        poll(LockState.FLOATINGACTIVITY, "com.example.browser");
        assertEquals(LockState.FLOATINGACTIVITY, FloatingWidgetClosingService.lockState);
        assertEquals(FloatingWidgetService_New.class.getName(), stopped());
    }
}
