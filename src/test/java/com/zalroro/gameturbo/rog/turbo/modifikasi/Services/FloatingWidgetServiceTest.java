/*
 * Tests the floating widget's overlay, a single view the service adds through the window manager
 * when it is created. Dragging the icon moves that window; a touch that barely moves counts as a
 * tap, which opens the panel activity and stops the service. The close view stops both the service
 * and the panel, and starting MainActivity removes the widget. Windows are read from Robolectric's
 * shadow window manager.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Services;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.FloatingPanelActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetServiceTest {

    Application app;
    FloatingWidgetService service;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(FloatingWidgetService.class).create().get();
        // Lets the widget's window attach.
        TestSupport.run(100);
    }

    private List<View> windows() {
        // Lists the views currently added, so a removed widget no longer appears in the result.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // the icon.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void iconDragsAndTapOpensPanel() {
        // Creating the service added exactly one window.
        assertEquals(1, windows().size());
        View widget = windows().get(0);
        View icon = widget.findViewById(R.id.floatingicon_view);
        // A drag of 50 px across and 80 px down, which must move the window and not count as a
        // tap.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 90);
        touch(icon, MotionEvent.ACTION_UP, 60, 90);
        // The window's attributes as the window manager holds them.
        WindowManager.LayoutParams params = widget.getViewRootImpl().mWindowAttributes;
        assertEquals(50, params.x);
        assertEquals(180, params.y);
        // A drag starts no activity and leaves the service running.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The second touch moves only 5 px each way, small enough to count as a tap.
        touch(icon, MotionEvent.ACTION_DOWN, 60, 90);
        touch(icon, MotionEvent.ACTION_UP, 65, 95);
        assertEquals(FloatingPanelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A tap both opens the panel and makes the widget stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void closeViewStopsWidgetAndPanel() {
        // The panel is created first, so the close click has a running panel to finish.
        FloatingPanelActivity panel = Robolectric.buildActivity(FloatingPanelActivity.class).setup().get();
        windows().get(0).findViewById(R.id.floating_close).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void mainActivityRemovesWidget() {
        View widget = windows().get(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Compares against the view captured before MainActivity started, so a newly added widget
        // would not pass the check.
        assertFalse(windows().contains(widget));
    }
}
