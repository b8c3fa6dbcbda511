/*
 * Tests BoosterManager and BoosterDatabase on Robolectric shadows. Applying a game's mode sets
 * bluetooth, brightness, auto-rotation, master sync and ringer, and applySavedSettings puts back
 * what was there before. Without the WRITE_SETTINGS app op neither step changes anything.
 * Brightness is clamped, the default modes come first in a fixed order, and modes and app links
 * are read back after the static singletons are cleared.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.booster;

import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;

import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoosterManagerTest {
    Application app;
    AudioManager audio;
    BluetoothAdapter bluetooth;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * One flag sets bluetooth, rotation and sync together, so one boolean describes the whole
     * device state in these checks.
     */
    private GameProfile profile(String name, boolean on, int brightness, int sound) {
        GameProfile p = new GameProfile();
        p.name = name;
        p.bluetooth = on;
        p.brightness = brightness;
        p.autoRotation = on;
        p.autoSync = on;
        p.sound = sound;
        return p;
    }

    private int brightness() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private int rotation() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
    }

    /** Bluetooth, brightness, rotation, sync and ringer as they stand. */
    private void setCurrent(boolean on, int level, int ringer) {
        shadowOf(bluetooth).setEnabled(on);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        // Auto-rotation is stored as 1 or 0.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
        ContentResolver.setMasterSyncAutomatically(on);
        audio.setRingerMode(ringer);
    }

    private void assertCurrent(boolean on, int level, int ringer) {
        assertEquals(on, bluetooth.isEnabled());
        assertEquals(level, brightness());
        assertEquals(on ? 1 : 0, rotation());
        assertEquals(on, ContentResolver.getMasterSyncAutomatically());
        assertEquals(ringer, audio.getRingerMode());
    }

    @Test
    public void appliesModeOfPackageAndRestoresSavedSettings() {
        BoosterManager m = BoosterManager.getInstance(app);
        // The database is used through its static instance right after BoosterManager.getInstance,
        // so creating the manager must also create the database.
        BoosterDatabase.instance.insertMode(profile("Quiet", true, 200, 2));
        m.saveAppMode("com.test.game", "Quiet");
        // Every field starts different from the Quiet profile, so each change and each restore can
        // be seen.
        setCurrent(false, 40, AudioManager.RINGER_MODE_NORMAL);

        m.applyMode("com.test.game");
        // With sound 2, the ringer is expected to end up in vibrate mode.
        assertCurrent(true, 200, AudioManager.RINGER_MODE_VIBRATE);
        // Puts back the values captured when the mode was applied.
        m.applySavedSettings();
        assertCurrent(false, 40, AudioManager.RINGER_MODE_NORMAL);

        // Modes and app links outlive the app's process.
        BoosterDatabase.instance = null;
        // Clearing both singletons makes getInstance load everything again from storage.
        BoosterManager.instance = null;
        m = BoosterManager.getInstance(app);
        // Three default modes plus Quiet.
        assertEquals(4, m.modes.size());
        assertEquals(200, m.getModeForApp("com.test.game").brightness);
    }

    @Test
    public void withoutWriteSettingsNothingChanges() {
        // Refuses the WRITE_SETTINGS op for this app, so the manager may not write settings.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        BoosterManager m = BoosterManager.getInstance(app);
        m.saveAppMode("com.test.game", "Power Play");
        setCurrent(true, 40, AudioManager.RINGER_MODE_SILENT);
        m.applyMode("com.test.game");
        // Nothing is captured when settings can't be written.
        assertNull(BoosterManager.savedSettings);
        // Even a saved profile put in place by hand must not be applied while the op is refused.
        BoosterManager.savedSettings = profile("Saved", false, 90, 1);
        m.applySavedSettings();
        assertCurrent(true, 40, AudioManager.RINGER_MODE_SILENT);
    }

    @Test
    public void brightnessIsClamped() {
        BoosterManager m = BoosterManager.getInstance(app);
        // 300 is clamped to 255, and -1 to 0.
        m.setBrightness(300);
        assertEquals(255, brightness());
        m.setBrightness(-1);
        assertEquals(0, brightness());
    }

    @Test
    public void defaultModesComeFirstInOrder() {
        // Inserted before the manager loads, so it appears among the modes.
        BoosterDatabase.getInstance(app).insertMode(profile("Aaa", true, 1, 1));
        BoosterManager m = BoosterManager.getInstance(app);
        assertEquals(4, m.modes.size());
        // The defaults lead in this fixed order, and user modes follow them.
        assertEquals("Offline Play", m.modes.get(0).name);
        assertEquals("Power Play", m.modes.get(1).name);
        assertEquals("Long Play", m.modes.get(2).name);
        assertEquals("Aaa", m.modes.get(3).name);
        GameProfile longPlay = m.modes.get(2);
        assertEquals(150, longPlay.brightness);
        assertEquals(2, longPlay.sound);
        assertFalse(longPlay.autoRotation);
        // Edited defaults survive the next start.
        longPlay.brightness = 10;
        // Writes the edited default back to the database; only the manager is cleared next, so the
        // value must come from storage.
        BoosterDatabase.instance.replaceMode(longPlay);
        BoosterManager.instance = null;
        assertEquals(10, BoosterManager.getInstance(app).modes.get(2).brightness);
    }

    @Test
    public void databaseMapsEveryFieldAndRefusesTakenOrUnknownNames() {
        BoosterDatabase db = BoosterDatabase.getInstance(app);
        GameProfile p = new GameProfile();
        p.name = "Race";
        p.description = "Fast";
        p.mobileData = true;
        p.bluetooth = false;
        p.brightness = 77;
        p.autoRotation = true;
        p.autoSync = false;
        p.sound = 2;
        p.icon = 5;
        // insertMode returns true for a name not taken yet.
        assertTrue(db.insertMode(p));
        GameProfile r = db.getMode("Race");
        assertEquals("Race", r.name);
        assertEquals("Fast", r.description);
        assertTrue(r.mobileData);
        assertFalse(r.bluetooth);
        assertEquals(77, r.brightness);
        assertTrue(r.autoRotation);
        assertFalse(r.autoSync);
        assertEquals(2, r.sound);
        assertEquals(5, r.icon);

        GameProfile other = profile("Race", true, 1, 0);
        // A taken name is refused with false, and the stored row keeps its brightness of 77.
        assertFalse(db.insertMode(other));
        assertEquals(77, db.getMode("Race").brightness);
        try {
            // An unknown name throws IndexOutOfBoundsException instead of returning null.
            db.getMode("Unknown");
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
