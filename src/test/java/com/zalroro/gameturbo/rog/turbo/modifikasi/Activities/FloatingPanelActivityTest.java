/*
 * Robolectric tests of the in-game floating panel: back-key lock, screen lock, settings,
 * no-alerts, screenshot capture and screen recording. Both capture and recording ask for
 * screen-capture consent with startActivityForResult, using request code 100 for screenshots and 1
 * for recording. They continue in onActivityResult, which the tests call directly with either a
 * refusal or the consent intent built here. The private fields mediaRecorder and
 * orientationListener are read by reflection, so renaming them breaks these tests. Saved files
 * land at the external storage root. Recording is stopped by re-delivering the notification's own
 * content intent.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingPanelActivityTest {

    Application app;
    ActivityController<FloatingPanelActivity> controller;
    FloatingPanelActivity panel;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the panel can write files and record audio
        // without a runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // setup() drives the activity through create, start and resume, so the panel's buttons
        // respond to clicks in every test.
        controller = Robolectric.buildActivity(FloatingPanelActivity.class).setup();
        panel = controller.get();
    }

    /** The first view in the window showing the text, or null. */
    private static View find(Window window, String text) {
        ArrayList<View> found = new ArrayList<>();
        window.getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Searches the most recently shown dialog. It throws if no dialog has been shown yet, because
     * getLatestDialog then returns null.
     */
    private static View dialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow(), text);
    }

    /**
     * A screen-capture consent result. Robolectric has no media projection service, so the token
     * is a stand-in whose calls all succeed.
     */
    private static Intent consent() {
        final Binder binder = new Binder();
        IInterface projection = (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Answers every call by its return type: true for booleans, 0 for ints,
                        // the binder itself for IBinder so asBinder round-trips, and null for
                        // anything else, including void.
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0 : type == IBinder.class ? binder : null;
                    }
                });
        // Attaching the proxy lets queryLocalInterface return it in-process. The framework's
        // asInterface then gets the proxy directly and no IPC is made.
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The framework's MediaProjectionManager reads the projection binder from this extra in
        // the consent result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    static ShadowMediaRecorder recorder(FloatingPanelActivity panel) throws Exception {
        // Reads the private mediaRecorder field. A renamed field, or a null recorder, makes the
        // callers fail here.
        Field field = FloatingPanelActivity.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(panel));
    }

    @Test
    public void backLockCloseAndTouchOutside() {
        // The first click locks the back key, so back only shows a toast.
        panel.findViewById(R.id.lockbackkey).performClick();
        panel.onBackPressed();
        assertEquals("Back Locked", ShadowToast.getTextOfLatestToast());
        // Close is ignored too while the back key is locked.
        find(panel.getWindow(), "Close").performClick();
        assertFalse(panel.isFinishing());
        // A second click unlocks. Touching outside the panel then finishes it.
        panel.findViewById(R.id.lockbackkey).performClick();
        panel.findViewById(R.id.touchclosepanel).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void screenLockSettingsAndNoAlerts() {
        panel.findViewById(R.id.screenlock).performClick();
        assertEquals(LockScreenTouch.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        find(panel.getWindow(), "Settings").performClick();
        assertEquals(VideoSetting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The alert broadcast carries code 3. The no-alerts button must register a receiver that
        // matches it.
        Intent alert = new Intent(FloatingPanelActivity.NOTIFICATION_ACTION).putExtra("Notification Code", 3);
        panel.findViewById(R.id.noalertskey).performClick();
        assertTrue(shadowOf(app).hasReceiverForIntent(alert));
        panel.sendBroadcast(alert);
        // Posted work waits for the window's first frames.
        TestSupport.run(500);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(11315));

        find(panel.getWindow(), "Close").performClick();
        assertTrue(panel.isFinishing());
        // Tearing the panel down unregisters the alert receiver and starts FloatingWidgetService.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(alert));
        assertEquals(FloatingWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenshotSavedAsJpegWithOpenDialog() throws Exception {
        // A refused consent brings the panel back.
        panel.findViewById(R.id.screenshot).performClick();
        // The control panel hides before consent is asked, so it is not caught in the shot.
        assertEquals(View.GONE, panel.controlPanel.getVisibility());
        assertEquals(100, shadowOf(panel).getNextStartedActivityForResult().requestCode);
        panel.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, panel.controlPanel.getVisibility());

        panel.findViewById(R.id.screenshot).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals(100, capture.requestCode);
        // Consent sets up the reader's virtual display and the screenshots folder.
        panel.onActivityResult(100, Activity.RESULT_OK, consent());
        assertTrue(new File(panel.getExternalFilesDir(null), "screenshots").isDirectory());
        DisplayManager displays = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        // The newest display, named screencap, is the capture's virtual display.
        assertEquals("screencap", displays.getDisplays()[displays.getDisplays().length - 1].getName());
        // A rotation during the capture rebuilds its display.
        shadowOf(panel.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Field listener = FloatingPanelActivity.class.getDeclaredField("orientationListener");
        listener.setAccessible(true);
        ((OrientationEventListener) listener.get(panel)).onOrientationChanged(90);
        assertEquals("screencap", displays.getDisplays()[displays.getDisplays().length - 1].getName());
        // Robolectric's image reader gives frames without pixel planes, so the sixth frame's
        // bitmap is handed over as the capture handler would.
        panel.saveScreenshot(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
        // Exactly one JPEG is at the external storage root, named by date and time down to the
        // second.
        File[] shots = Environment.getExternalStorageDirectory().listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName(), shots[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        // The confirmation dialog shows the full saved path and an Open button, and the panel is
        // visible again.
        assertNotNull(dialog("Screen Shot Captured"));
        assertNotNull(dialog("Saved at : " + shots[0].getPath()));
        assertNotNull(dialog("Open"));
        assertEquals(View.VISIBLE, panel.controlPanel.getVisibility());

        // A failed save says so and brings the panel back.
        panel.findViewById(R.id.screenshot).performClick();
        // Deleting the file and then the storage directory itself makes the next save fail.
        assertTrue(shots[0].delete() && Environment.getExternalStorageDirectory().delete());
        panel.saveScreenshot(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
        // The failure toast starts with a fixed prefix, and the panel still comes back.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Screen Shot Failed"));
        assertEquals(View.VISIBLE, panel.controlPanel.getVisibility());
    }

    @Test
    public void recordingCountsTimeAndStopsFromNotification() throws Exception {
        panel.findViewById(R.id.screenrecord).performClick();
        // Recording asks for consent with request code 1.
        assertEquals(1, shadowOf(panel).getNextStartedActivityForResult().requestCode);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A refused consent drops the notification and lets the record button start again.
        panel.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        // After the refusal, no notification is left under id 1.
        assertNull(shadowOf(notifications).getNotification(1));
        panel.findViewById(R.id.screenrecord).performClick();
        assertEquals(1, shadowOf(panel).getNextStartedActivityForResult().requestCode);
        // The recording notification is posted on the click, before any consent, on the
        // recordingstart channel, and that channel exists.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("recordingstart", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("recordingstart"));

        panel.onActivityResult(1, Activity.RESULT_OK, consent());
        // Consent starts the recorder, which writes an .mp4 at the external storage root.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(panel).getState());
        String path = recorder(panel).getOutputPath();
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory().getPath() + "/"));
        assertTrue(path, path.endsWith(".mp4"));

        // The timer thread ticks each real second and shows the time passed on the clock.
        TestSupport.run(1000);
        // The timer thread runs on real time. The loop sleeps and pumps the looper, at most 100
        // rounds of 50 ms, until the clock text leaves 00:00:00.
        for (int i = 0; i < 100 && "00:00:00".equals(text(notifications)); i++) {
            Thread.sleep(50);
            TestSupport.run(10);
        }
        // Between one and nine seconds are shown, in hours:minutes:seconds.
        assertTrue(text(notifications).matches("00:00:0[1-9]"));

        // Re-delivering the notification's content intent through onNewIntent stops the recording.
        // The recorder returns to its initial state, the notification is removed and a completion
        // dialog shows the path.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder(panel).getState());
        assertNull(shadowOf(notifications).getNotification(1));
        assertNotNull(dialog("Recording Complete"));
        assertNotNull(dialog("Saved at : " + path));
        // After the click's posted work runs, Open starts a viewer for the saved file as
        // video/mp4.
        dialog("Open").performClick();
        TestSupport.run(50);
        Intent open = shadowOf(panel).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(path)), open.getData());
        assertEquals("video/mp4", open.getType());
    }

    private static String text(NotificationManager notifications) {
        // Notification 1 must exist. String.valueOf turns a missing text into "null", which ends
        // the wait loop and fails the pattern check.
        return String.valueOf(shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
