/*
 * Checks the mode list screen end to end. A custom mode stored through BoosterDatabase is shown
 * after the three built-in modes. Tapping a row, or the new-mode view, starts EditModeActivity
 * with that mode's name, or an empty name for a new mode. The new-mode view is hidden once seven
 * modes exist. Each test starts from TestSupport.reset(), and start() calls TestSupport.run after
 * setup so that work the activity posted has run before the rows are read.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterDatabase;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModeListActivityTest {
    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private ModeListActivity start() {
        ModeListActivity a = Robolectric.buildActivity(ModeListActivity.class).setup().get();
        TestSupport.run(100);
        return a;
    }

    /**
     * Reads the title view of the laid-out child at i, so i must be a row currently attached to
     * the RecyclerView.
     */
    private String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsModesDefaultsFirstAndOpensEditor() {
        GameProfile custom = new GameProfile();
        custom.name = "A Custom";
        BoosterDatabase.getInstance(app).insertMode(custom);
        ModeListActivity a = start();
        RecyclerView list = a.findViewById(R.id.mode_recylerview);
        // Three built-in modes plus the custom one make 4. "A Custom" comes last even though it
        // sorts first by name, so the built-in modes are placed ahead of stored ones.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Offline Play", title(list, 0));
        assertEquals("Power Play", title(list, 1));
        assertEquals("Long Play", title(list, 2));
        assertEquals("A Custom", title(list, 3));

        View row = list.getChildAt(1);
        // getX and getY are the row's position inside the list, so this is the row's centre in the
        // list's coordinates. A down at time 0 and an up at time 50 form a single tap.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditModeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Power Play", edit.getStringExtra("modename"));
        // Opening the editor also finishes the list activity, yet its views can still be clicked
        // below.
        assertTrue(a.isFinishing());

        View newMode = a.findViewById(R.id.newmode);
        assertEquals(View.VISIBLE, newMode.getVisibility());
        newMode.performClick();
        edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditModeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("", edit.getStringExtra("modename"));

        // At seven modes there is no button for another one.
        for (int i = 0; i < 3; i++) {
            GameProfile p = new GameProfile();
            p.name = "Extra " + i;
            BoosterDatabase.instance.insertMode(p);
        }
        BoosterManager.instance.reloadModes();
        // 4 + 3 = 7 modes. reloadModes is called before the fresh activity starts because the rows
        // were written to the database directly.
        assertEquals(View.GONE, start().findViewById(R.id.newmode).getVisibility());
    }
}
