/*
 * Polls the foreground app every 300 ms on a background thread. When a game from the saved
 * "GameList" comes to the front while lockState is LOCKED, it starts BoostingService for that game
 * and finishes MainActivity. lockState is a static shared with BoostingService: this loop moves it
 * from LOCKED to UNLOCKING, BoostingService sets it to UNLOCKED once the game is launched, and the
 * loop returns it to LOCKED when some other app comes to the front. onCreate starts the thread,
 * and onDestroy ends it through the stopped flag and an interrupt.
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

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.PreferenceStore;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

// Used to check if game is launched or not
public class AppLauncheCheckService extends Service {
    /**
     * Static so other code can ask whether the monitor is up without binding; true between
     * onCreate and onDestroy.
     */
    private static boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    public String lastLaunchedApp = "";
    public static LockState lockState = LockState.LOCKED;
    private Thread thread;
    /**
     * Volatile because onDestroy writes it on the main thread while the monitor thread reads it on
     * every pass.
     */
    private volatile Boolean stopped = false;
    private Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            String myPackage = getPackageName();
            while (!stopped) {
                // The list is read from preferences on every pass, so a game added or removed is
                // noticed within one 300 ms cycle.
                List<String> gameList = (new PreferenceStore(getApplicationContext())).getStringList("GameList");
                String fgApp = getForegroundApp();
                // Once another app than the boosted game is in front, UNLOCKED goes back to LOCKED
                // so the next launch is boosted.
                if (lockState == LockState.UNLOCKED && FloatingWidgetClosingService.isOtherApp(fgApp, lastLaunchedApp, myPackage))
                    lockState = LockState.LOCKED;
                // In UNLOCKING or UNLOCKED a listed game in front triggers nothing, so one launch
                // yields one BoostingService start.
                if (gameList.contains(fgApp))
                    if (lockState == LockState.LOCKED)
                    {
                        lockState = LockState.UNLOCKING;
                        // Remembered so the re-arm check above ignores the boosted game while it
                        // stays in front.
                        lastLaunchedApp = fgApp;
                        // Launch the boosting service for overlay
                        Intent boostingOverlay = new Intent(getApplicationContext(), BoostingService.class);
                        boostingOverlay.putExtra("launchedapp", lastLaunchedApp);
                        startService(boostingOverlay);
                        if (MainActivity.instance != null)
                            MainActivity.instance.finish();
                    }
                try {
                    // An interrupt from onDestroy cuts the sleep short; the loop then sees stopped
                    // and exits.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns "NULL" when no usage stats come back. Otherwise it keys the stats by last-used time
     * in a TreeMap and takes the package with the latest time; entries with equal times overwrite
     * each other.
     */
    private String getForegroundApp() {
        String currentApp = "NULL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is 1000 * 1000 = 1,000,000 ms, about 16.7 minutes back from now.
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
            // Before Lollipop, the first running process in the list is taken as the foreground
            // app.
            currentApp = pids.get(0).processName;
        }
        return currentApp;
    }

    public AppLauncheCheckService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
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
