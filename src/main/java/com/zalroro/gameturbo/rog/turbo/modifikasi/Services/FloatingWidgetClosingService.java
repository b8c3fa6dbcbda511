/*
 * Polls the foreground app every 300 ms to take down the floating widget once the user leaves the
 * boosted game. Each pass reads "GameList". When a listed game is in front while lockState is
 * LOCKED, the pass records it in lastApp and moves to UNLOCKING. When some other app is in front
 * while the state is UNLOCKED or FLOATINGACTIVITY, it stops FloatingWidgetService and restores
 * saved settings through BoosterManager. lockState and lastApp are statics that BoostingService
 * also writes. onCreate starts the loop thread, and onDestroy ends it through the stopped flag.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Services;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.PreferenceStore;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

// Used to stop floating widget when application is closed
public class FloatingWidgetClosingService extends Service {
    private static boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    /**
     * The boosted game; BoostingService and BoostingActivity set it when they unlock.
     */
    public static String lastApp = "";
    /**
     * Separate from AppLauncheCheckService.lockState; BoostingService sets both together.
     */
    public static LockState lockState = LockState.LOCKED;
    private Thread thread;
    /**
     * Volatile so the loop thread sees onDestroy's write.
     */
    private volatile Boolean stopped = false;
    private Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            String myPackage = getPackageName();
            while (!stopped) {
                List<String> gameList = (new PreferenceStore(getApplicationContext())).getStringList("GameList");
                String fgApp = getForegroundApp();
                // Only LOCKED advances here; UNLOCKING is left for BoostingService to turn into
                // UNLOCKED.
                if (gameList.contains(fgApp)) {
                    if (lockState == LockState.LOCKED) {
                        lockState = LockState.UNLOCKING;
                        lastApp = fgApp;
                    }
                }
                // Only UNLOCKED is reset to LOCKED. In FLOATINGACTIVITY the state is left
                // unchanged, so while another app stays in front, the stop and restore below
                // repeat on every pass.
                if (isOtherApp(fgApp, lastApp, myPackage)
                         && (lockState == LockState.UNLOCKED || lockState == LockState.FLOATINGACTIVITY )) {
                    if (lockState == LockState.UNLOCKED)
                        lockState = LockState.LOCKED;
                    stopService(new Intent(getApplicationContext(), FloatingWidgetService.class));
                    // When BoosterManager has no instance, the widget still stops but no settings
                    // are restored.
                    if (BoosterManager.instance != null)
                        BoosterManager.instance.applySavedSettings();
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * True when fgApp is neither the boosted game nor one that can appear over it: the system UI,
     * the package installer or this app. AppLauncheCheckService re-arms on the same rule.
     */
    static boolean isOtherApp(String fgApp, String boostedApp, String myPackage) {
        // The comparisons ignore case. For example, fgApp "com.android.systemui" yields false, so
        // pulling down the status bar does not count as leaving the game. The "NULL" result of
        // getForegroundApp yields true unless boostedApp is also "NULL".
        return !boostedApp.equalsIgnoreCase(fgApp) && !fgApp.equalsIgnoreCase("com.android.systemui")
                && !fgApp.equalsIgnoreCase("com.android.packageinstaller") && !fgApp.equalsIgnoreCase(myPackage);
    }

    /**
     * Same lookup as in AppLauncheCheckService: the newest last-used package from roughly the past
     * 16.7 minutes of usage stats, or "NULL" when none are returned.
     */
    private String getForegroundApp() {
        String currentApp = "NULL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else {
            // For kitkat
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            // Before Lollipop, the first running process is taken as the foreground app.
            currentApp = pids.get(0).processName;
        }
        return currentApp;
    }

    public FloatingWidgetClosingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @Override
    public void onCreate() {
        // Cleared before the thread starts, so the loop runs even if stopped is true at this
        // point.
        stopped = false;
        thread = new Thread(monitorTask);
        thread.start();
        running = true;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel the thread
        stopped = true;
        try {
            // Wakes the thread from its 300 ms sleep so it sees stopped without waiting out the
            // pause.
            thread.interrupt();
        } catch (Exception e) {
            Log.e("MyMessage", ""+e.getMessage());
        }
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
