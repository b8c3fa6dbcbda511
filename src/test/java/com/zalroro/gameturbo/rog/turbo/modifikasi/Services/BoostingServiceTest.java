/*
 * Runs BoostingService for one installed game and follows its overlay over time. The overlay is
 * added to the window manager showing the game's label and icon, and its radar draws. The status
 * text turns to Boosted once the runs total 4000. After 2000 more, the game is launched,
 * FloatingWidgetService is started, the overlay is removed and the service stops itself. GAME and
 * installGame are public and static, so other test classes can use them.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Services;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The radar check reads the drawing history that only the legacy canvas keeps.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BoostingServiceTest {

    public static final String GAME = "com.example.game";

    /** Installs a game with a label, an icon and a launcher activity. */
    public static ColorDrawable installGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "Space Race";
        // An empty APK file, for the game grid's size.
        info.applicationInfo.sourceDir = "/dev/null";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A package alone has no launch intent. The MAIN/LAUNCHER filter on a named activity is
        // what lets the game be started by its package name.
        pm.installPackage(info);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // The same drawable object is returned so the test can check by identity that the overlay
        // shows this icon.
        ColorDrawable icon = new ColorDrawable(0xFF00AA00);
        pm.setApplicationIcon(GAME, icon);
        return icon;
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void overlayBoostsThenLaunchesGameAndWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ColorDrawable icon = installGame();
        BoostingService service = Robolectric.buildService(BoostingService.class,
                new Intent().putExtra("launchedapp", GAME)).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(wm.getViews().contains(service.overlayView));
        assertEquals("Space Race", ((TextView) service.overlayView.findViewById(R.id.appname)).getText().toString());
        assertSame(icon, ((ImageView) service.overlayView.findViewById(R.id.imageview)).getDrawable());
        // The started radar draws its circles.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        service.overlayView.findViewById(R.id.radarLayout).draw(canvas);
        // The legacy canvas records every drawCircle call, and 5 are expected from one draw of the
        // started radar.
        assertEquals(5, shadowOf(canvas).getCirclePaintHistoryCount());

        TextView boosting = service.overlayView.findViewById(R.id.boosting);
        TestSupport.run(3900);
        // Runs of 3900 and then 100 pin the switch to Boosted at exactly 4000: not earlier, and no
        // later.
        assertNotEquals("Boosted", boosting.getText().toString());
        TestSupport.run(100);
        assertEquals("Boosted", boosting.getText().toString());

        // 2000 more, 6000 in all, triggers the handover: the game is started by package, the
        // widget service is started, and both the overlay and the service are gone.
        TestSupport.run(2000);
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(FloatingWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(wm.getViews().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
