/*
 * Gathers device facts for display. Battery details arrive through a broadcast receiver and are
 * kept in static fields. Storage, memory, screen, CPU and OpenGL ES values are queried on demand.
 * registerBatteryReceiver has to run first, because it stores the Context that
 * unregisterBatteryReceiver, the capacity lookup inside updateBatteryInfo, and the memory, screen,
 * density and GL queries all read. Each battery broadcast rewrites the public fields and sets text
 * directly on BoosterFragment and DeviceInfoFragment views when those instances and views exist.
 * The storage methods measure the data partition and pass byte counts through formatSize.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.BoosterFragment;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.DeviceInfoFragment;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class SystemInfo {

    /**
     * Set only by registerBatteryReceiver and null until then, so the methods that read it throw
     * NullPointerException if called earlier.
     */
    static Context appContext;

    /**
     * These start as null, or 0 for batteryLevel, and only updateBatteryInfo writes them. Health,
     * plugged state and status are rewritten on every broadcast that reports a battery; the others
     * keep their last value when a broadcast has no usable reading.
     */
    public static String batteryStatus;
    public static String batteryHealth;
    public static String batteryPlugged;
    public static String batteryVoltage;
    public static String batteryTechnology;
    public static String batteryTemperature;
    public static String batteryCapacity;
    public static int batteryLevel;

    /**
     * Every matching broadcast goes to updateBatteryInfo, including the sticky
     * ACTION_BATTERY_CHANGED, which Android delivers as soon as the receiver is registered.
     */
    private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBatteryInfo(intent);
        }
    };

    public static void unregisterBatteryReceiver() {
        // Needs the Context saved at registration: without a prior register appContext is null,
        // and unregistering twice makes unregisterReceiver throw.
        appContext.unregisterReceiver(SystemInfo.batteryReceiver);
    }

    public static void registerBatteryReceiver(Context context) {
        // Keeping this Context in a static field lets the other static queries run without a
        // Context argument.
        appContext = context;
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        appContext.registerReceiver(batteryReceiver, ifilter);
    }

    private static void updateBatteryInfo(Intent intent) {

        boolean batteryPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);

        // EXTRA_PRESENT defaults to false, so an intent without it changes no field and updates no
        // view.
        if (!batteryPresent) return;

        // Any health code not listed, including the missing-extra default 0, is shown as Unknown.
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                batteryHealth = "Cold";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                batteryHealth = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                batteryHealth = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                batteryHealth = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                batteryHealth = "Unspecified Failure";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                batteryHealth = "Good";
                break;
            default:
                batteryHealth = "Unknown";
                break;
        }

        // The fragments are reached through static instance fields; these null checks let a
        // broadcast arrive while a fragment or its views do not exist.
        if (BoosterFragment.instance != null && BoosterFragment.instance.batteryStatusText != null) {
            BoosterFragment.instance.batteryStatusText.setText("Status : " + batteryHealth);
        }

        if (DeviceInfoFragment.instance != null && DeviceInfoFragment.instance.batteryHealthView != null) {
            DeviceInfoFragment.instance.batteryHealthView.setText(batteryHealth);
        }

        // Report battery level
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        if (rawlevel != -1 && scale != -1) {
            // The percentage is truncated: raw 45 on a scale of 50 gives 90, and raw 2 on a scale
            // of 3 gives 66.
            batteryLevel = (int) (((float) rawlevel / (float) scale) * 100.0f);


            if (DeviceInfoFragment.instance != null && DeviceInfoFragment.instance.batteryLevelView != null) {
                DeviceInfoFragment.instance.batteryLevelView.setText(batteryLevel + "%");
            }
        }

        // Report plugged
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // On battery power the plugged extra is 0, which falls to the default and shows NONE.
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                batteryPlugged = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                batteryPlugged = "USB";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS :
                batteryPlugged =	"WIRELESS";
                break;
            default:
                batteryPlugged = "NONE";
                break;
        }

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A missing status extra (-1), or any unlisted code, reads as DISCHARGING, the same text
        // as a real discharging report.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatus = "CHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryStatus = "DISCHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryStatus = "FULL";
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                batteryStatus = "UNKNOWN";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryStatus = "NOT CHARGING";
                break;
            default:
                batteryStatus = "DISCHARGING";
                break;
        }

        if (intent.getExtras() != null) {
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);

            // A missing technology extra gives null, which passes this test and is stored; only an
            // empty string is skipped.
            if (!"".equals(technology)) {
                batteryTechnology = technology;

                if (DeviceInfoFragment.instance != null && DeviceInfoFragment.instance.batteryTechnologyView != null) {
                    DeviceInfoFragment.instance.batteryTechnologyView.setText(batteryTechnology);
                }
            }
        }

        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // Readings of zero or below, including a missing extra, leave the previous temperature in
        // place.
        if (temperature > 0) {
            float temp = ((float) temperature) / 10f;
            // The extra is in tenths of a degree Celsius, so 357 becomes 35.7 and is shown
            // truncated as 35°C.
            batteryTemperature = (int) temp + "°C";

            if (BoosterFragment.instance != null && BoosterFragment.instance.temperatureText != null) {
                BoosterFragment.instance.temperatureText.setText("Device : " + batteryTemperature);
            }

            if (DeviceInfoFragment.instance != null && DeviceInfoFragment.instance.batteryTemperatureView != null) {
                DeviceInfoFragment.instance.batteryTemperatureView.setText(batteryTemperature);
            }
        }

        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        if (voltage > 0) {
            // The extra is in millivolts; 4200 is stored as "4200mV".
            batteryVoltage = voltage + "mV";
        }

        // Uses the Context stored at registration, not the one the broadcast arrived with.
        long capacity = getBatteryCapacity(appContext);
        if (capacity > 0) {
            batteryCapacity = capacity + "mAh";
        }
    }

    public static long getBatteryCapacity(Context context) {

        // Below Lollipop these properties are not queried and the method returns 0, which
        // updateBatteryInfo skips.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            Long chargeCounter = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            Long capacity = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            if (chargeCounter != null && capacity != null) {
                // The charge counter is in µAh, so the full charge is divided down to mAh.
                long value = (long) (((float) chargeCounter / (float) capacity) * 100f / 1000f);
                return value;
            }
        }

        return 0;
    }

    public static String getFreeStorage() {
        // StatFs reports the data partition in blocks, so each figure is a block count multiplied
        // by the block size in bytes.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        // Available blocks are those usable by apps, which can be fewer than the free blocks the
        // filesystem keeps in reserve.
        return formatSize(availableBlocks * blockSize);
    }

    public static String getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getBlockCountLong();
        return formatSize(blockCount * blockSize);
    }

    public static String getUsedStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getBlockCountLong();
        long availableBlocks = statFs.getAvailableBlocksLong();

        // Used space is all blocks minus the app-available ones, so any reserved blocks count as
        // used.
        return formatSize((blockCount - availableBlocks) * blockSize);
    }

    public static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills a fresh MemoryInfo with availMem, totalMem and lowMemory from ActivityManager; the
        // returned object is a snapshot taken at this call.
        activityManager.getMemoryInfo(mi);
        return mi;
    }

    public static String getScreenResolution() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Height comes first, and the metrics follow the current orientation: a portrait screen
        // 1080 wide and 1920 high gives "1920x1080".
        return height + "x" + width;
    }

    public static String getScreenDensity() {
        int densityDpi = appContext.getResources().getDisplayMetrics().densityDpi;
        return densityDpi + "dpi";
    }

    public static int getCpuCount() {
        // From API 17 the runtime's processor count is used; older devices fall back to counting
        // cpuN entries in sysfs.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? Runtime.getRuntime().availableProcessors() : countCpuCores();
    }

    public static String getGlEsVersion() {

        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // Access specific information about the Open GL ES configuration
        Log.e("reqGlEsVersion", String.valueOf(configurationInfo.reqGlEsVersion != 0 ? configurationInfo.reqGlEsVersion : 0x10000));
        Log.e("getGlEsVersion", configurationInfo.getGlEsVersion());
        return configurationInfo.getGlEsVersion();
    }

    public static boolean containsText(String string, String text) {
        // A plain case-sensitive substring test; a null string throws NullPointerException.
        return string.contains(text);
    }

    private static int countCpuCores() {
        class CpuFileFilter implements FileFilter {

            @Override
            public boolean accept(File pathname) {
                // Matches only names made of cpu followed by digits, such as cpu0 or cpu12, so
                // entries like cpufreq and cpuidle are skipped.
                return Pattern.matches("cpu[0-9]+", pathname.getName());
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFileFilter());

            // listFiles returns null when the directory cannot be read; the resulting
            // NullPointerException is caught and the method reports 1.
            return files.length;
        } catch (Exception e) {
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * Divides by 1024 at most twice, truncating each time: 1536 gives "1KB", 5,242,880 gives
     * "5MB", and 3,221,225,472 stays in MB as "3,072MB". Values below 1024 get no unit.
     */
    public static String formatSize(long size) {
        String unit = null;
        if (size >= 1024L) {
            unit = "KB";
            size /= 1024L;
            if (size >= 1024L) {
                unit = "MB";
                size /= 1024L;
            }
        }

        StringBuilder sb = new StringBuilder(Long.toString(size));
        // Inserts commas every three digits from the right: for "1234567" the insert indexes are 4
        // and then 1, giving "1,234,567".
        for (int i = -3 + sb.length(); i > 0; i -= 3) {
            sb.insert(i, ',');
        }

        if (unit != null) {
            sb.append(unit);
        }

        return sb.toString();
    }

}
