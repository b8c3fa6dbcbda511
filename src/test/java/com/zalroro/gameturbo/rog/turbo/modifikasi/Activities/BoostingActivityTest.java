/*
 * Robolectric tests of the boost screen. When the intent carries a game package, the screen shows
 * the game's name, icon and a running radar, ignores back, shows "Boosted" at four seconds, then
 * starts the game, releases the lock and finishes. Without a package it still unlocks and
 * finishes. Time is moved on with TestSupport.run, and the checks depend on the running totals
 * below.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.AppLauncheCheckService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.BoostingServiceTest;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetClosingService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The radar check reads the drawing history that only the legacy canvas keeps.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BoostingActivityTest {

    @Before
    public void setUp() {
        // Resets shared test state before each run. This matters because the lock and last-app
        // fields asserted here are static.
        TestSupport.reset();
    }

    @Test
    public void boostScreenIgnoresBackThenLaunchesGame() {
        Drawable icon = BoostingServiceTest.installGame();
        BoostingActivity activity = Robolectric.buildActivity(BoostingActivity.class,
                new Intent().putExtra("launchedapp", BoostingServiceTest.GAME)).setup().get();
        assertEquals("Space Race", ((TextView) activity.findViewById(R.id.appname)).getText().toString());
        assertSame(icon, ((ImageView) activity.findViewById(R.id.imageview)).getDrawable());
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.radarLayout).draw(canvas);
        // One draw records five circles. onDraw paints nothing until start() has run, so this
        // shows the radar was started with a count of five.
        assertEquals(5, shadowOf(canvas).getCirclePaintHistoryCount());

        // Back is swallowed while boosting, so the activity is not finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        TextView boosting = activity.findViewById(R.id.boosting);
        // At 3900 ms the label has not changed yet. 100 ms later, at 4000 ms, it reads "Boosted".
        TestSupport.run(3900);
        assertNotEquals("Boosted", boosting.getText().toString());
        TestSupport.run(100);
        assertEquals("Boosted", boosting.getText().toString());
        // By 6000 ms in total the game has been launched, the closing service is unlocked and the
        // screen is finishing.
        TestSupport.run(2000);
        assertEquals(BoostingServiceTest.GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(LockState.UNLOCKED, FloatingWidgetClosingService.lockState);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostScreenWithNothingToLaunchStillUnlocks() {
        BoostingActivity activity = Robolectric.buildActivity(BoostingActivity.class).setup().get();
        // Runs past the same 6000 ms. With no launchedapp extra, no activity is started, but the
        // unlock and finish still happen.
        TestSupport.run(6000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(LockState.UNLOCKED, AppLauncheCheckService.lockState);
        assertEquals("", FloatingWidgetClosingService.lastApp);
        assertTrue(activity.isFinishing());
    }
}
