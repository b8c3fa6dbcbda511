/*
 * Robolectric tests of the mode editor. Opening it with an existing mode name fills the controls
 * from that mode's stored settings, and Save writes the edits back through BoosterDatabase. An
 * empty name opens a blank editor that creates a new mode, and saving with an empty name field is
 * refused with a toast. Each step is followed by a short TestSupport.run, so work posted to the
 * main thread finishes before the checks.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditModeActivityTest {
    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Creating the manager first makes the static BoosterDatabase.instance and
        // BoosterManager.instance that the asserts read.
        BoosterManager.getInstance(app);
    }

    private EditModeActivity start(String modeName) {
        EditModeActivity a = Robolectric.buildActivity(EditModeActivity.class,
                new Intent(app, EditModeActivity.class).putExtra("modename", modeName)).setup().get();
        // Lets work posted during setup finish, so the fields are filled before the test reads
        // them.
        TestSupport.run(100);
        return a;
    }

    private void save(EditModeActivity a) {
        ArrayList<View> found = new ArrayList<>();
        // Save is found by its visible text, so changing that label breaks every test that saves.
        a.getWindow().getDecorView().findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        TestSupport.run(100);
    }

    private String text(EditModeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editsAndSavesModeAndCreatesNewOne() {
        EditModeActivity a = start("Long Play");
        assertEquals("Long Play", text(a, R.id.editText_modename));
        // These values come from the stored Long Play mode, not from the editor's own defaults.
        assertEquals("Vibrate", text(a, R.id.sound_value));
        assertEquals("58%", text(a, R.id.brightness_value));
        assertFalse(((Switch) a.findViewById(R.id.screenrotation_check)).isChecked());
        assertEquals(R.drawable.mode1_selector, shadowOf(((ImageView) a.findViewById(R.id.icon1)).getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.bluetooth_check).performClick();
        a.findViewById(R.id.screenrotation_check).performClick();
        a.findViewById(R.id.brightness_value).performClick();
        TestSupport.run(100);
        // The bar is set directly. 128 shows as 50% and is saved as the raw 128, so the label is a
        // rounded percentage while the stored value is the bar position.
        a.brightnessSeekBar.setProgress(128);
        assertEquals("50%", text(a, R.id.brightness_value));
        a.findViewById(R.id.sound_value).performClick();
        TestSupport.run(100);
        // The sound choices live in a popup window, reached through the application's latest
        // popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sound_off).performClick();
        assertEquals("Off", text(a, R.id.sound_value));
        // The fifth icon is saved as 4, a zero-based index.
        a.findViewById(R.id.icon5).performClick();
        save(a);

        GameProfile saved = BoosterDatabase.instance.getMode("Long Play");
        assertTrue(saved.bluetooth);
        assertTrue(saved.autoRotation);
        assertEquals(128, saved.brightness);
        assertEquals(0, saved.sound);
        assertEquals(4, saved.icon);
        // A successful save shows a toast, finishes the editor and opens the mode list.
        assertEquals("SAVED", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(ModeListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // An empty mode name opens a blank editor, and saving it creates a new mode under the
        // typed name.
        a = start("");
        ((EditText) a.findViewById(R.id.editText_modename)).setText("Race");
        a.findViewById(R.id.sound_value).performClick();
        TestSupport.run(100);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sound_on).performClick();
        save(a);
        assertEquals(1, BoosterDatabase.instance.getMode("Race").sound);
        // The new mode follows the three existing ones in the manager's list, so it lands at index
        // 3.
        assertEquals("Race", BoosterManager.instance.modes.get(3).name);
    }

    @Test
    public void refusesEmptyName() {
        EditModeActivity a = start("");
        save(a);
        assertEquals("Please enter valid mode name", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Nothing was added, so the three existing modes remain.
        assertEquals(3, BoosterDatabase.instance.getAllModes().size());
    }
}
