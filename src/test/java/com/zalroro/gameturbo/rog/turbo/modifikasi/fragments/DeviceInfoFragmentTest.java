/*
 * Robolectric tests that start MainActivity, move its ViewPager to page 1 and read the text views
 * filled from memory, OpenGL, storage, display and battery data. Each test seeds that data through
 * shadows and SystemInfo's static fields before calling open(), so the values are in place when
 * the activity starts. The second test then sends a battery broadcast and checks that the
 * battry_status and battry_temperature labels, the battery fields and SystemInfo.batteryCapacity
 * all follow it.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.SystemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give a 360 x 640 dp screen at xhdpi, a density of 2, so the display is 720 x 1280
 * pixels at 320 dpi, which showsDeviceDetails expects as "1280x720" and "320dpi".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceInfoFragmentTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Opens the app on its Device Info tab. */
    private static Activity open() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // pager and its pages exist before the tab is switched.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Long enough for the first frames, which hold back posted work such as broadcasts.
        TestSupport.run(500);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDeviceDetails() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MB free of 4096 MB total, so the usage shown is 4096 - 1536 = 2560 MB, written with
        // a thousands separator as "2,560MB".
        memory.availMem = 1536L * 1024 * 1024;
        memory.totalMem = 4096L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its high 16 bits and the minor in its low 16,
        // so 0x30002 is 3.2, shown as "V3.2".
        gl.reqGlEsVersion = 0x30002;
        shadowOf(am).setDeviceConfigurationInfo(gl);
        // 4096-byte blocks: 2,560,000 in all, 512,000 available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2560000, 512000, 512000);
        // These are written straight to SystemInfo's static fields and come back unchanged, with
        // only a percent sign added to the level.
        SystemInfo.batteryLevel = 64;
        SystemInfo.batteryHealth = "Good";
        SystemInfo.batteryTemperature = "31°C";
        SystemInfo.batteryTechnology = "Li-ion";

        Activity activity = open();
        assertEquals(Build.MODEL, text(activity, R.id.device_model));
        assertEquals(Build.VERSION.RELEASE, text(activity, R.id.android_version));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), text(activity, R.id.cpu_core));
        // Read from this machine's /proc/cpuinfo, so only its presence and single line are checked.
        assertFalse(text(activity, R.id.cpu_model).isEmpty());
        assertFalse(text(activity, R.id.cpu_model).contains("\n"));
        assertEquals("V3.2", text(activity, R.id.opengl_version));
        assertEquals("1280x720", text(activity, R.id.resolution));
        assertEquals("320dpi", text(activity, R.id.density));
        assertEquals("1,536MB", text(activity, R.id.free_ram));
        assertEquals("2,560MB", text(activity, R.id.ram_usage));
        assertEquals("4,096MB", text(activity, R.id.total_ram));
        // At 4096 bytes a block, 2,560,000 blocks are 10,000 MB and 512,000 blocks are 2,000 MB
        // (1024 x 1024 bytes to the MB), leaving 8,000 MB in use.
        assertEquals("Free : 2,000MB", text(activity, R.id.free_storage));
        assertEquals("Usage : 8,000MB", text(activity, R.id.usage_storage));
        assertEquals("Total : 10,000MB", text(activity, R.id.total_storage));
        assertEquals("64%", text(activity, R.id.battery_level));
        assertEquals("Good", text(activity, R.id.battery_health));
        assertEquals("31°C", text(activity, R.id.battery_temperature));
        assertEquals("Li-ion", text(activity, R.id.battery_technology));
    }

    @Test
    public void batteryBroadcastUpdatesBoosterAndDeviceInfo() {
        // Set before opening so that the broadcast's "Good" visibly replaces it.
        SystemInfo.batteryHealth = "Dead";
        // 2,000,000 µAh held at 50 % is a 4000 mAh battery.
        BatteryManager battery = (BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2000000);
        shadowOf(battery).setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        Activity activity = open();
        // EXTRA_TEMPERATURE is in tenths of a degree, so 345 is 34.5 °C, which shows as "34°C"
        // with the fraction dropped; level 45 of scale 100 is 45%.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra("level", 45).putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 345)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-poly"));
        // The broadcast is delivered through the main looper, so the queue has to run before the
        // views change.
        TestSupport.run(100);
        assertEquals("Status : Good", text(activity, R.id.battry_status));
        assertEquals("Device : 34°C", text(activity, R.id.battry_temperature));
        assertEquals("45%", text(activity, R.id.battery_level));
        assertEquals("Good", text(activity, R.id.battery_health));
        assertEquals("34°C", text(activity, R.id.battery_temperature));
        assertEquals("Li-poly", text(activity, R.id.battery_technology));
        // The capacity lands only in a static field, not in any view checked here.
        assertEquals("4000mAh", SystemInfo.batteryCapacity);
    }
}
