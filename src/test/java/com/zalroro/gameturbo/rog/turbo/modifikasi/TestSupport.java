/*
 * Gives the Robolectric tests shared helpers: clearing the app's static state, advancing the main
 * looper's clock, reading queued service starts, making a package look like the front app through
 * usage stats, and installing fake packages. reset is meant to run first in each setUp, before
 * anything builds an activity or service. The other helpers can then be used in any order.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.AppLauncheCheckService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetClosingService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterDatabase;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.BoosterFragment;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.DeviceInfoFragment;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the app keeps singletons in static fields, which outlive a test in
 * Robolectric's sandbox, so each test starts from a fresh state.
 */
public final class TestSupport {

    /**
     * Grows by one on every front call, so each call's last-used time is strictly later than any
     * earlier call's, even within one millisecond.
     */
    private static long lastUsed;

    private TestSupport() {
    }

    /**
     * Clears the app's static state. Frames then run only as the clock moves, so the app's endless
     * view animations can't keep the looper busy.
     */
    public static void reset() {
        ShadowChoreographer.setPaused(true);
        BoosterDatabase.instance = null;
        BoosterManager.instance = null;
        BoosterManager.savedSettings = null;
        MainActivity.instance = null;
        MainActivity.isActive = true;
        BoosterFragment.instance = null;
        BoosterFragment.isBoosting = false;
        DeviceInfoFragment.instance = null;
        FloatingWidgetService.instance = null;
        FloatingWidgetService.panelActivity = null;
        // Both services' lock states start LOCKED, the state the closing test expects a fresh
        // service to begin from.
        AppLauncheCheckService.lockState = LockState.LOCKED;
        FloatingWidgetClosingService.lockState = LockState.LOCKED;
        FloatingWidgetClosingService.lastApp = "";
    }

    /**
     * Runs the main looper for the given time, as the app's timers and animations would.
     */
    public static void run(long millis) {
        // Advances the looper's clock by millis and runs every task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Next started service of the given class, skipping others. */
    public static Intent started(Class<?> c) {
        Intent i;
        // Entries are consumed as they are read, so starts of other classes skipped here are lost
        // to later calls; the result is null once the queue is empty.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    /** Puts the package in front, as the most recently used app. */
    public static void front(String pkg) {
        // The stats cover every time from 0 to Long.MAX_VALUE, so any query window the app uses
        // takes them in.
        shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(System.currentTimeMillis() + ++lastUsed).build());
    }

    /**
     * Installs a package with the given flags whose APK file is size bytes long.
     */
    public static void install(String pkg, int flags, int size) throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.flags = flags;
        // The file is deleted when the JVM exits.
        File apk = File.createTempFile("apk", ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            // Sets the length without writing content, so the file is exactly size bytes; a size
            // of 0 gives an empty file.
            f.setLength(size);
        }
        // The package's source path points at the temp file, so code reading the APK's size gets
        // size.
        p.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }
}
