/*
 * Caches the stored modes and app-to-mode links and switches device settings when a game's mode is
 * applied. Construction seeds three default modes into BoosterDatabase, loads the list and the
 * map, and puts the defaults first; saveAppMode and deleteAppMode write to the database and then
 * reload both caches. applyMode saves the current settings into the static savedSettings before
 * applying the package's mode, and applySavedSettings writes that snapshot back, so restoring does
 * nothing until applyMode has run. On API 23 and later, both return early when the app may not
 * write system settings.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.booster;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the mode list and the app links cached from BoosterDatabase. It applies a profile's
 * Bluetooth, brightness, auto-rotation, auto-sync and sound (ringer mode) to system settings.
 */
public class BoosterManager {

    /**
     * Kept in display order: the three default modes first, then the rest in database order.
     * reloadModes replaces the whole list.
     */
    public List<GameProfile> modes;
    Context context;
    BoosterDatabase modeDatabase;
    /**
     * Maps a package name to its linked profile; reloadModes rebuilds it from the database.
     */
    public HashMap<String,GameProfile> appModes;
    /**
     * Static, so the snapshot taken by applyMode is shared by every instance and kept until the
     * next applyMode overwrites it.
     */
    public static GameProfile savedSettings;
    public static BoosterManager instance;

    private BoosterManager() {

    }

    /**
     * addDefaultModes must run before getAllModes so the defaults are in the list on the first
     * launch too.
     */
    private BoosterManager(Context C) {

        context = C;
        modeDatabase = BoosterDatabase.getInstance(context);

        addDefaultModes();

        modes = modeDatabase.getAllModes();
        appModes = modeDatabase.getAppModeMap();

        moveDefaultModesToFront();

    }

    /**
     * The first Context passed is kept, and later calls return the same instance whatever Context
     * they pass.
     */
    public static BoosterManager getInstance(Context C) {

        if(instance == null)
            instance = new BoosterManager(C);

        return instance;

    }

    /**
     * Runs on every construction; insertMode skips names already stored, so a default changed
     * through replaceMode is not reset.
     */
    private void addDefaultModes() {

        GameProfile longPlayProfile = new GameProfile();

        longPlayProfile.name = "Long Play";
        longPlayProfile.description = "Allow you to play as long as possible.";
        longPlayProfile.mobileData = false;
        longPlayProfile.bluetooth = false;
        longPlayProfile.brightness = 150;
        longPlayProfile.autoRotation = false;
        longPlayProfile.autoSync = true;
        longPlayProfile.sound = 2;
        longPlayProfile.icon = 0;

        modeDatabase.insertMode(longPlayProfile);
        
        
        GameProfile powerPlayProfile = new GameProfile();

        powerPlayProfile.name = "Power Play";
        powerPlayProfile.description = "Enable all features for optimal play.";
        powerPlayProfile.mobileData = true;
        powerPlayProfile.bluetooth = false;
        powerPlayProfile.brightness = 100;
        powerPlayProfile.autoRotation = true;
        powerPlayProfile.autoSync = true;
        powerPlayProfile.sound = 1;
        powerPlayProfile.icon = 1;

        modeDatabase.insertMode(powerPlayProfile);

        GameProfile offlinePlayProfile = new GameProfile();

        offlinePlayProfile.name = "Offline Play";
        offlinePlayProfile.description = "Play Offline.";
        offlinePlayProfile.mobileData = false;
        offlinePlayProfile.bluetooth = false;
        offlinePlayProfile.brightness = 150;
        offlinePlayProfile.autoRotation = true;
        offlinePlayProfile.autoSync = true;
        offlinePlayProfile.sound = 1;
        offlinePlayProfile.icon = 2;

        modeDatabase.insertMode(offlinePlayProfile);

    }

    /**
     * Each call moves its mode to index 0, so the last call ends up first: the order becomes
     * Offline Play, Power Play, Long Play, then the other modes unchanged.
     */
    public void moveDefaultModesToFront() {
        moveToFront("Long Play");
        moveToFront("Power Play");
        moveToFront("Offline Play");
    }

    public void setBrightness(int brightness) {

        // Clamped to 0..255 before writing, so 300 becomes 255 and -1 becomes 0.
        if(brightness < 0)
            brightness = 0;

        if(brightness > 255)
            brightness = 255;

        // Writing needs permission to change system settings; applyMode and applySavedSettings
        // check it on API 23 and later before calling here.
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                brightness
        );

    }

    /**
     * A name that is not in the list leaves the list unchanged.
     */
    void moveToFront(String modeName) {
        int i = indexOfMode(modeName);
        if(i >= 0) {
            GameProfile m = modes.get(i);
            modes.remove(i);
            modes.add(0,m);
        }
    }

    public void saveAppMode(String packageName, String modeName) {
        modeDatabase.saveAppMode(packageName,modeName);
        reloadModes();
    }

    /**
     * Returns false when the device has no adapter, the result of enable or disable when the state
     * must change, and true when it already matches. applyMode and applySavedSettings ignore the
     * result.
     */
    public boolean setBluetoothEnabled(final boolean state) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        final boolean isEnabled = adapter.isEnabled();
        if (state && !isEnabled)
            return adapter.enable();
        else if (!state && isEnabled)
            return adapter.disable();
        else // No change
            return true;
    }

    /**
     * Case-insensitive linear search that returns the first matching index, or -1.
     */
    int indexOfMode(String modeName) {
        for(int i= 0;i < modes.size();i++) {
            GameProfile m = modes.get(i);
            if(m.name.equalsIgnoreCase(modeName))
                return i;
        }
        return -1;
    }

    /**
     * Rebuilds both caches from the database and restores the defaults-first order, so changes
     * made directly in BoosterDatabase appear only after this runs.
     */
    public void reloadModes() {
        modes = modeDatabase.getAllModes();
        appModes = modeDatabase.getAppModeMap();
        moveDefaultModesToFront();
    }

    public void setRingerMode(int ringerMode) {

        // Values other than 0, 1 and 2 are ignored. From API 24 on, silencing needs the
        // Do Not Disturb access that MainActivity asks for.
        //0 -> silent, 1 -> normal, 2 -> vibrate
        AudioManager am = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        // These numbers match the ones captureCurrentSettings stores in profile.sound, so a
        // snapshot restores the same ringer mode.
        if(ringerMode == 0) {
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if(ringerMode == 1) {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else if(ringerMode == 2) {
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }

    }

    public void setAutoRotation(boolean status) {
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                status ? 1 : 0
        );
    }

    /**
     * Nothing happens before the first applyMode because savedSettings is still null. The snapshot
     * is not cleared afterwards, so a second call writes it again.
     */
    public void applySavedSettings() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.System.canWrite(context))
                return;
        }

        if(savedSettings != null) {
            GameProfile s = savedSettings;
            setBluetoothEnabled(s.bluetooth);
            setBrightness(s.brightness);
            setAutoRotation(s.autoRotation);
            setAutoSync(s.autoSync);
            setRingerMode(s.sound);
        }

    }

    public void deleteAppMode(String packageName) {
        modeDatabase.deleteAppMode(packageName);
        reloadModes();
    }

    public void setAutoSync(boolean flag) {
        ContentResolver.setMasterSyncAutomatically(flag);
    }

    /**
     * Fills only bluetooth, brightness, autoRotation, sound and autoSync; every other field keeps
     * GameProfile's default.
     */
    public GameProfile captureCurrentSettings() {

        GameProfile profile = new GameProfile();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            profile.bluetooth = adapter.isEnabled();
        }

        // Reads -1 when the setting is missing, which setBrightness turns into 0 when the snapshot
        // is restored.
        profile.brightness = Settings.System.getInt (
                context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1
        );

        profile.autoRotation = Settings.System.getInt (
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0
        ) != 0;

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        int ringermode = audioManager.getRingerMode();

        // A ringer mode outside these three cases leaves profile.sound at its default.
        switch (ringermode) {

            case AudioManager.RINGER_MODE_SILENT:
                profile.sound = 0;
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                profile.sound = 2;
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                profile.sound = 1;
                break;

        }

        profile.autoSync = ContentResolver.getMasterSyncAutomatically();

        return profile;

    }


    public GameProfile getModeForApp(String packageName) {
        return modeDatabase.getModeForApp(packageName);
    }

    /**
     * The snapshot is taken before applying, so it holds the device's own settings. Calling
     * applyMode twice before a restore makes it hold the first mode's settings instead.
     */
    public void applyMode(String packageName) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.System.canWrite(context))
                return;
        }

        savedSettings = captureCurrentSettings();
        // The package must have a linked mode: getModeForApp returns null otherwise, and the next
        // line throws NullPointerException.
        GameProfile s = getModeForApp(packageName);

        setBluetoothEnabled(s.bluetooth);
        setBrightness(s.brightness);
        setAutoRotation(s.autoRotation);
        setAutoSync(s.autoSync);
        setRingerMode(s.sound);

        Toast.makeText(context, s.name + " Applied" , Toast.LENGTH_SHORT).show();
        Log.d("MyMessage", "BRIGHTNESS : " + s.brightness);
    }

}
