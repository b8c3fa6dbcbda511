/*
 * Feeds MyNotification two intents and checks that each one writes a log line under the MyMessage
 * tag.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.BroadCastRecivers;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationTest {

    @Test
    public void logsEachIntent() {
        // Clears logs from earlier tests so the count of 2 covers only these two calls. Entry 1 is
        // the second intent's message.
        ShadowLog.clear();
        MyNotification receiver = new MyNotification();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("first"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("second"));
        assertEquals(2, ShadowLog.getLogsForTag("MyMessage").size());
        assertEquals("INTENT RECIEVED : second", ShadowLog.getLogsForTag("MyMessage").get(1).msg);
    }
}
