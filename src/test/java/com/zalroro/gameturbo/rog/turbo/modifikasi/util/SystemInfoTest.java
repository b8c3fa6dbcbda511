/*
 * Tests SystemInfo's size formatter and the battery receiver that writes its static battery
 * fields. formatSize steps by 1024 and adds a thousands separator, with no unit below 1 KB. The
 * receiver test registers on the application and sends ACTION_BATTERY_CHANGED intents, running the
 * main looper after each so that it is delivered before the fields are read.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.util;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    @Test
    public void formatSize() {
        // 1024 x 1024 - 1 bytes is just under 1 MB yet shows as "1,023KB", so sizes are cut down
        // to the unit, not rounded.
        assertEquals("1,023", SystemInfo.formatSize(1023));
        assertEquals("1KB", SystemInfo.formatSize(1024));
        assertEquals("1,023KB", SystemInfo.formatSize(1024L * 1024 - 1));
        assertEquals("1MB", SystemInfo.formatSize(1024L * 1024));
        assertEquals("1,234,567MB", SystemInfo.formatSize(1234567L * 1024 * 1024));
    }

    @Test
    public void batteryReceiverFields() {
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        SystemInfo.registerBatteryReceiver(app);
        // A baseline set after registering, which each broadcast must either keep or replace.
        SystemInfo.batteryHealth = "Good";
        SystemInfo.batteryTemperature = "30°C";
        SystemInfo.batteryLevel = 50;
        // No battery present: nothing changes.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, false)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_DEAD)
                .putExtra("level", 1).putExtra("scale", 4).putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
        TestSupport.run(10);
        assertEquals("Good", SystemInfo.batteryHealth);
        assertEquals(50, SystemInfo.batteryLevel);
        assertEquals("30°C", SystemInfo.batteryTemperature);
        // Unknown health reads as "Unknown", a zero temperature keeps the last one, level is a percent of scale.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
                .putExtra("level", 3).putExtra("scale", 8).putExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        TestSupport.run(10);
        assertEquals("Unknown", SystemInfo.batteryHealth);
        // 3 of 8 is 37.5%, kept as 37, so the percentage is truncated.
        assertEquals(37, SystemInfo.batteryLevel);
        assertEquals("30°C", SystemInfo.batteryTemperature);
    }
}
