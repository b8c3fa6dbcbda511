/*
 * Shows a full-window control panel with five features: opening a lock screen, taking a
 * screenshot, recording the screen to a video file, locking the back key, and switching a
 * no-alerts broadcast receiver on and off. Recording goes from startRecordingWithNotification to
 * startCapture, which configures and prepares the MediaRecorder and then either reuses the
 * recording projection or asks for consent with request code 1. When consent is given,
 * onActivityResult mirrors the screen into the recorder's surface and starts the timer thread,
 * which updates an ongoing notification; tapping that notification reaches onNewIntent, which
 * stops the recording. A screenshot asks for consent with request code 100, then feeds an
 * ImageReader whose listener saves one frame and stops the screenshot projection. Static fields
 * hold the live activity, the screenshot projection and the frame counter.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetService;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FloatingPanelActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Tag for the screenshot-capture log lines in this class.
     */
    private static final String TAG = FloatingPanelActivity.class.getCanonicalName();
    /**
     * The broadcast, carrying "Notification Code", that notificationReceiver takes while no-alerts is on.
     */
    public static final String NOTIFICATION_ACTION = "com.zalroro.gameturbo.rog.turbo.modifikasi.NOTIFICATION";
    String appName = "GameBooster";
    /**
     * Created once in initialize and released in onDestroy. After each stop() and reset() it must
     * be configured and prepared again before it can start.
     */
    private MediaRecorder mediaRecorder;
    private MediaProjectionManager projectionManager;
    /**
     * Projection used for recording. It is null until consent is given for request code 1, and it
     * is null again after RecorderStopCallback runs; startCapture asks for consent whenever it is
     * null.
     */
    private MediaProjection mediaProjection;
    /**
     * Projection used for screenshots, kept separately from the recording one.
     * ProjectionStopHandler and stopProjection reach it through this field.
     */
    private static MediaProjection staticMediaProjection;
    private VirtualDisplay recordingDisplay;
    /**
     * Pixel size read in initialize. It sets both the recording virtual display and the video
     * size, so the two always match.
     */
    private static int screenWidth;
    private static int screenHeight;
    private int screenDensityDpi;
    /**
     * Full path of the file set by the last configureRecorder call. showSavedDialog reads it for
     * the message, the media scan and the Open action.
     */
    private String outputPath;
    private int writeStoragePermission;
    private int recordAudioPermission;
    /**
     * Collects permissions that are not yet granted, so initialize can ask for all of them in one
     * request.
     */
    private List<String> permissionsToRequest = new ArrayList<>();
    private RecorderStopCallback stopCallback;
    private MediaProjectionManager screenshotProjectionManager;
    /**
     * Counts the frames that ImageAvailableHandler has received. Frames 0 to 4 are skipped, frame
     * 5 is saved, and the next frame stops the projection and resets the count to 0.
     */
    private static int screenshotCount = 0;
    /**
     * Directory under the app's external files folder, created in onActivityResult. Only the
     * capture log line builds names from it; saveScreenshot writes to the external storage root.
     */
    private static String screenshotPath;
    private VirtualDisplay screenshotDisplay;
    private int imageWidth;
    private int imageHeight;
    private int screenDensity;
    private ImageReader imageReader;
    private Display display;
    private OrientationChangeListener orientationListener;
    /**
     * Last rotation seen from display.getRotation(). OrientationChangeListener rebuilds the reader
     * only when the rotation differs from it.
     */
    private int lastRotation;
    Switch lockBackKeySwitch;
    Switch lockRecentKeySwitch;
    Switch noAlertsSwitch;
    LinearLayout screenLockLayout, screenshotLayout, screenRecordLayout;
    public RelativeLayout touchClosePanel, controlPanel;

    /**
     * Set in onCreate, so other code can reach the panel that is currently showing.
     */
    public static FloatingPanelActivity instance;

    /**
     * Wall-clock milliseconds when the recording notification was posted. The timer subtracts it
     * from the current time to get the elapsed time.
     */
    long recordStartTime;
    long currentTime;
    NotificationManager notificationManager;
    Notification notification;
    NotificationCompat.Builder notificationBuilder;
    /**
     * A new thread is built for each recording because a Thread can be started only once. It is
     * started only after the recorder starts.
     */
    Thread timerThread;
    private NotificationReceiver notificationReceiver;

    /**
     * Opens the file through ACTION_VIEW with a file URI and a generic image type, letting any
     * image viewer handle it.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_floating_panel);


        // Static references let FloatingWidgetService and other code reach this live panel.
        instance = this;
        FloatingWidgetService.panelActivity = this;
        // The window is stretched to fill the screen and anchored to the bottom. The panel covers
        // the display, and a click on touchClosePanel closes it.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        wmlp.x = 0;   //x position
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.y = 0;   //y position

        wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wmlp);

        lockBackKeySwitch = (Switch) findViewById(R.id.lockbackkey);
        lockRecentKeySwitch = (Switch) findViewById(R.id.lockrecentkey);
        noAlertsSwitch = (Switch) findViewById(R.id.noalertskey);
        screenLockLayout = (LinearLayout) findViewById(R.id.screenlock);
        screenshotLayout = (LinearLayout) findViewById(R.id.screenshot);
        screenRecordLayout = (LinearLayout) findViewById(R.id.screenrecord);
        touchClosePanel = (RelativeLayout) findViewById(R.id.touchclosepanel);
        controlPanel = (RelativeLayout) findViewById(R.id.controlpanel);

        screenLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), LockScreenTouch.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        screenshotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks or asks for write-storage access with no rationale text. onGranted runs
                // only once the permission is held.
                Permissions.check(FloatingPanelActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, null,
                        new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // The panel is hidden before capture so it does not appear in the
                        // screenshot. saveScreenshot makes it visible again after the save, and a
                        // refused consent does too.
                        controlPanel.setVisibility(View.GONE);
                        captureScreen();
                    }
                });
            }
        });

        // Must run before recording or a screenshot consent result: it creates mediaRecorder and
        // projectionManager, which the screenshot branch of onActivityResult also uses.
        initialize();

        screenRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startRecordingWithNotification sets recording to true at once, so a second tap
                // is ignored while a recording or its consent request is pending.
                if (!recording) {
                    startRecordingWithNotification();
                }
            }
        });

        touchClosePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered while the no-alerts switch is on; onDestroy unregisters it.
        notificationReceiver = new NotificationReceiver();
        // The receiver needs the activity so it can pass each broadcast to
        // handleNotificationAction.
        notificationReceiver.parentActivity = this;
        // Each check registers and each uncheck unregisters the same receiver object. onDestroy
        // relies on isChecked() to know whether an unregister is still owed.
        noAlertsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    registerReceiver(notificationReceiver, new IntentFilter(NOTIFICATION_ACTION));
                } else {
                    unregisterReceiver(notificationReceiver);
                }
            }
        });
    }

    /**
     * On Android 6.0 and later, gathers the missing audio and storage permissions into one request
     * with code 20; onRequestPermissionsResult finishes the panel if any is denied. It then
     * records the display density and pixel size and creates the recorder, the projection manager
     * and the stop callback that the recording path depends on.
     */
    public void initialize() {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            writeStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(FloatingPanelActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            recordAudioPermission = android.support.v4.content.ContextCompat.checkSelfPermission(FloatingPanelActivity.this, Manifest.permission.RECORD_AUDIO);

            if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.RECORD_AUDIO);
            }
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissionsToRequest.isEmpty()) {
                android.support.v4.app.ActivityCompat.requestPermissions(FloatingPanelActivity.this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 20);
            }
        }

        // The density becomes the DPI of the recording virtual display.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensityDpi = metrics.densityDpi;

        // getSize gives the usable size in the orientation current at this call; a later rotation
        // does not update these static values.
        Display display = getWindowManager().getDefaultDisplay();
        Point outputSize = new Point();
        display.getSize(outputSize);

        screenWidth = outputSize.x;
        screenHeight = outputSize.y;

        mediaRecorder = new MediaRecorder();
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Registered on the recording projection in onActivityResult, so an external stop of the
        // projection also finishes the recording.
        stopCallback = new RecorderStopCallback();

    }

    /**
     * Runs when the recording projection stops, for example from the system. It stops and resets
     * the recorder, configures and prepares it for another run, and clears the projection so the
     * next start asks for consent. It then releases the display and shows the saved dialog. If any
     * step throws, such as stop() on a recorder with nothing recorded, the remaining steps are
     * skipped without notice.
     */
    private class RecorderStopCallback extends MediaProjection.Callback {

        @Override
        public void onStop() {
            try {
                mediaRecorder.stop();
                mediaRecorder.reset();

                configureRecorder();
                prepareRecorder();

                // Cleared before the display is released so that startCapture treats the next
                // recording as needing new consent.
                mediaProjection = null;
                stopVirtualDisplay();
            } catch (Exception e1) {
            }
        }

    }


    /**
     * Function to save screen shot to storage
     *
     * @param bitmap
     */
    public void saveScreenshot(Bitmap bitmap) {
        String mPath;
        Date now;

        // The format pattern gives names such as year-month-day_hour-minute-second.jpg, so two
        // saves within the same second share one name.
        now = new Date();
        CharSequence date = DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
        try {
            // The file name is the date and time of day, without the colons and spaces that
            // external storage refuses. Quality 100 is the highest JPEG setting.
            mPath = Environment.getExternalStorageDirectory().toString() + "/" + date + ".jpg";
            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // The whole bitmap is written, including any row-padding columns that
            // ImageAvailableHandler added to its width.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            // A final copy is needed because the anonymous Open listener captures the file.
            final File finalImageFile = imageFile;
            final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(FloatingPanelActivity.this);
            dialog.setTitle("Screen Shot Captured");
            dialog.setMessage("Saved at : " + mPath);

            dialog.setPositiveButton("Open", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openFile(finalImageFile);
                }
            });
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                }
            });

            dialog.create();
            dialog.show();

            // The panel that was hidden before capture is shown again on success; the catch block
            // below does the same on any failure.
            controlPanel.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable, including an IOException from the stream or an error from compress,
            // ends as a short toast with the message.
            Toast.makeText(FloatingPanelActivity.this, "Screen Shot Failed : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            controlPanel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives frames from the screenshot ImageReader. The first frames are skipped, and with the
     * count starting at 0 the sixth frame is saved and the seventh stops the projection. Each
     * bitmap and image is released in finally whether or not saving succeeded.
     */
    private class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {


        @Override
        public void onImageAvailable(ImageReader imageReader) {
            if (screenshotCount > 5) {
                stopProjection();
                screenshotCount = 0;
                return;
            }
            Image image = null;
            Bitmap bitmap = null;
            try {

                // acquireLatestImage drops older queued frames, so the reader's two-image buffer
                // does not fill while frames are skipped.
                image = imageReader.acquireLatestImage();

                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    // The row stride can be larger than width × pixelStride. For example, at width
                    // 1080, pixelStride 4 and row stride 4352, the padding is 4352 − 4320 = 32
                    // bytes, so the bitmap is 1080 + 32/4 = 1088 pixels wide. copyPixelsFromBuffer
                    // then reads whole rows without skewing.
                    int rowPadding = planes[0].getRowStride() - pixelStride * imageWidth;

                    // create bitmap
                    bitmap = Bitmap.createBitmap(imageWidth + rowPadding / pixelStride, imageHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    //Save the bitmap as File
                    if (screenshotCount >= 5) {
                        saveScreenshot(bitmap);
                    }
                    Log.e(TAG, "captured image: " + screenshotCount + " : " + screenshotPath + "/myscreen_" + screenshotCount + ".png");
                    screenshotCount++;

                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // The bitmap is recycled only after saveScreenshot has compressed it, and the
                // image is closed so the reader can deliver further frames.
                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (image != null) {
                    image.close();
                }
            }
        }
    }

    /**
     * Rebuilds the screenshot reader and virtual display when the screen rotates, so captured
     * frames take the new width and height. onOrientationChanged fires for small angle changes
     * too, so the rotation check limits rebuilds to real quarter-turn changes.
     */
    private class OrientationChangeListener extends OrientationEventListener {

        OrientationChangeListener(final Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(final int orientation) {
            final int rotation = display.getRotation();
            if (rotation != lastRotation) {
                lastRotation = rotation;
                try {
                    // The old display and the old reader's listener are detached before
                    // setupImageReader creates new ones, so frames from the old size no longer
                    // reach the handler.
                    if (screenshotDisplay != null) {
                        screenshotDisplay.release();
                    }
                    if (imageReader != null) {
                        imageReader.setOnImageAvailableListener(null, null);
                    }
                    setupImageReader();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Runs when the screenshot projection stops, whether through stopProjection or the system. It
     * releases the virtual display, detaches the frame listener, turns off rotation tracking, and
     * unregisters itself so a later projection does not call it.
     */
    private class ProjectionStopHandler extends MediaProjection.Callback {

        @Override
        public void onStop() {
            Log.e("ScreenCapture", "stopping projection.");

            if (screenshotDisplay != null) {
                screenshotDisplay.release();
            }
            if (imageReader != null) {

                imageReader.setOnImageAvailableListener(null, null);

            }
            if (orientationListener != null) {
                orientationListener.disable();
            }
            staticMediaProjection.unregisterCallback(ProjectionStopHandler.this);

        }
    }

    /**
     * Posts a notification with the fixed id 11315, so each call replaces the previous one.
     * DEFAULT_ALL gives it the default sound, vibration and lights.
     */
    public void showNotification(String str, String str2) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).setColor(getResources().getColor(R.color.colorPrimary)).setContentTitle(str).setContentText(str2).setDefaults(Notification.DEFAULT_ALL).setPriority(4);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(11315, builder.build());
    }

    private void handleNotificationAction(int i) {
        // With no-alerts on, a notification is posted under id 11315 and cancelled at once.
        if (noAlertsSwitch.isChecked()) {
            showNotification("", "");
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(11315);
        }

        switch (i) {
        }
    }

    /**
     * Marks recording as started and posts an ongoing notification (id 1) whose tap sends this
     * activity an intent with isnotification set. onNewIntent uses that extra to stop. It then
     * builds the elapsed-time thread and starts the capture; the thread runs only once the
     * recorder actually starts.
     */
    public void startRecordingWithNotification() {

        recording = true;

        final Intent intent = new Intent(this, FloatingPanelActivity.class);
        intent.putExtra("isnotification", true);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the tap always carries the
        // current extra.
        final PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(this, "recordingstart")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Tap to stop recording")
                .setContentText("00:00:00")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setContentIntent(pIntent);
        notification = notificationBuilder.build();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0. There the notification shows only
        // once the channel id "recordingstart" has been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("recordingstart", "Recording", NotificationManager.IMPORTANCE_LOW));
        }
        notificationManager.notify(1, notification);
        recordStartTime = System.currentTimeMillis();
        // The handler is created on the UI thread, so the posted updates touch the notification
        // from that thread while the timer thread only sleeps.
        final Handler handler = new Handler();

        // Updates the elapsed recording time in the notification once per second
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // onNewIntent clears recording and interrupts the thread. The interrupted sleep is
                // caught, one more update is posted, and then the loop ends.
                while (recording) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentTime = System.currentTimeMillis();
                            long timeDifference = currentTime - recordStartTime;
                            // Example: a difference of 3,725,000 ms gives 1 hour, 62 % 60 = 2
                            // minutes and 3725 % 60 = 5 seconds, shown as "01:02:05".
                            final String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeDifference), TimeUnit.MILLISECONDS.toMinutes(timeDifference) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(timeDifference) % TimeUnit.MINUTES.toSeconds(1));
                            notificationBuilder.setContentText(hms);
                            // This check stops that last update from posting the notification
                            // again after onNewIntent has cancelled it.
                            if (recording) {
                                notificationManager.notify(1, notificationBuilder.build());
                            }
                            Log.d("MyMessage", "Time : " + hms);
                        }
                    });
                }


            }
        };

        // Only created here; startCapture or the consent branch of onActivityResult starts it once
        // the recorder is running.
        timerThread = new Thread(myRunnable);
        startRecording();
    }

    /**
     * Forwards the int extra "Notification Code" (−1 when absent) to the panel. parentActivity
     * must be set before the receiver is registered, and onCreate does so.
     */
    public class NotificationReceiver extends BroadcastReceiver {

        FloatingPanelActivity parentActivity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the code under the key named by NOTIFICATION_ACTION's documentation.
            int i = intent.getIntExtra("Notification Code", -1);
            parentActivity.handleNotificationAction(i);
        }
    }

    /**
     * Mirrors the screen into the recorder's input surface at the size and density from
     * initialize. It needs a non-null mediaProjection and a prepared recorder, because the
     * recorder's surface is available only after prepare().
     */
    private VirtualDisplay createRecordingDisplay() {
        return mediaProjection.createVirtualDisplay(
                "MyMessage",
                screenWidth,
                screenHeight,
                screenDensityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(),
                null,
                null
        );
    }

    /**
     * Reads the save folder, format, bit rate, frame rate and audio codec from default
     * SharedPreferences and applies them in MediaRecorder's required order: sources, then output
     * format, then encoders, size and output file. Unknown format names fall back to MPEG-4 with
     * ".mp4". The bit rate is stored in kilobits, so "260" becomes 260,000 bits per second. A
     * non-numeric stored bit rate or frame rate makes Integer.parseInt throw
     * NumberFormatException, and this method does not catch it.
     */
    private void configureRecorder() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FloatingPanelActivity.this);
        String path = sharedPreferences.getString("path", Environment.getExternalStorageDirectory().getPath());
        String outputFormat = sharedPreferences.getString("prefOutput", "MPEG_4");
        String bitRate = sharedPreferences.getString("prefBitrate", "260");
        String frameRate = sharedPreferences.getString("prefFrameRate", "4");
        String prefAudio = sharedPreferences.getString("prefAudio", "AAC");
        int out_format;
        int audio_encoder = 0;
        String file_ext;
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

        switch (outputFormat) {
            case "MPEG_4":
                out_format = MediaRecorder.OutputFormat.MPEG_4;
                file_ext = ".mp4";
                break;
            case "THREE_GPP":
                out_format = MediaRecorder.OutputFormat.THREE_GPP;
                file_ext = ".3gp";
                break;
            case "AAC_ADTS":
                out_format = MediaRecorder.OutputFormat.AAC_ADTS;
                file_ext = ".m4a";
                break;
            case "AMR_NB":
                out_format = MediaRecorder.OutputFormat.AMR_NB;
                file_ext = ".amr";
                break;
            case "AMR_WB":
                out_format = MediaRecorder.OutputFormat.AMR_WB;
                file_ext = ".awb";
                break;
            case "WEBM":
                out_format = MediaRecorder.OutputFormat.WEBM;
                file_ext = ".webm";

                break;
            default:
                out_format = MediaRecorder.OutputFormat.MPEG_4;
                file_ext = ".mp4";
        }
        mediaRecorder.setOutputFormat(out_format);
        // The codec name is first mapped to a number and then to an encoder. Both "AAC" (0) and
        // any unknown name (−1) reach the default branch and use AAC.
        switch (prefAudio) {
            case "AAC":
                audio_encoder = 0;
                break;
            case "AAC_ELD":
                audio_encoder = 1;
                break;
            case "AMR_NB":
                audio_encoder = 2;
                break;
            case "AMR_WB":
                audio_encoder = 3;
                break;
            case "HE_AAC":
                audio_encoder = 4;
                break;
            case "VORBIS":
                audio_encoder = 5;
                break;
            default:
                audio_encoder = -1;
        }

        switch (audio_encoder) {
            case 1:
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
                break;
            case 2:
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                break;
            case 3:
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                break;
            case 4:
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
                break;
            case 5:
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.VORBIS);
                break;
            default:
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March appears as 2. The fields are not zero-padded, so
        // minute 5 is written as "5".
        String file_name = String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "_" + String.valueOf(c.get(Calendar.MONTH)) + "_" + String.valueOf(c.get(Calendar.YEAR)) + "_" + String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + "_" + String.valueOf(c.get(Calendar.MINUTE)) + "_" + String.valueOf(c.get(Calendar.SECOND)) + file_ext;
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(Integer.parseInt(bitRate) * 1000);
        mediaRecorder.setVideoFrameRate(Integer.parseInt(frameRate));
        mediaRecorder.setVideoSize(screenWidth, screenHeight);
        mediaRecorder.setOutputFile(path + "/" + file_name);
        outputPath = path + "/" + file_name;
    }

    /**
     * If prepare fails, the panel is closed, because the recorder cannot start or give a surface.
     */
    private void prepareRecorder() {
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The recorder is configured and prepared first so that its surface exists before a virtual
     * display uses it. Without a projection, it asks for consent with request code 1 and
     * onActivityResult finishes the start; with one, it reuses it. moveTaskToBack hides the panel
     * so the recording shows what lies beneath.
     */
    private void startCapture() {
        configureRecorder();
        prepareRecorder();

        if (mediaProjection == null) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
            return;
        }
        recordingDisplay = createRecordingDisplay();
        mediaRecorder.start();
        timerThread.start();
        moveTaskToBack(true);

    }

    /**
     * Returns without a dialog when no recording display was ever created.
     */
    private void stopVirtualDisplay() {
        if (recordingDisplay == null) {
            return;
        }
        recordingDisplay.release();
        showSavedDialog();
    }

    /**
     * Asks the media scanner to index the new file so that galleries can find it, then offers to
     * open it.
     */
    private void showSavedDialog() {
        Intent mediaStoreUpdateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaStoreUpdateIntent.setData(Uri.fromFile(new File(outputPath)));
        sendBroadcast(mediaStoreUpdateIntent);

        Toast.makeText(FloatingPanelActivity.this, "Saved at : " + outputPath, Toast.LENGTH_SHORT).show();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(FloatingPanelActivity.this);
        builder.setTitle("Recording Complete");
        builder.setMessage("Saved at : " + outputPath);

        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The MIME type comes from the text after the last dot; for example, ".mp4" gives
                // "mp4", which maps to video/mp4.
                i.setDataAndType(Uri.fromFile(new File(outputPath)), MimeTypeMap.getSingleton().getMimeTypeFromExtension(outputPath.substring(outputPath.lastIndexOf('.') + 1)));
                startActivity(i);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
            }
        });

        builder.create();
        builder.show();
    }


    /**
     * Read by the timer thread and the record button, set by startRecordingWithNotification, by
     * onNewIntent and by a refused consent.
     */
    boolean recording = false;

    public void startRecording() {
        startCapture();
    }

    /**
     * stop() followed by reset() returns the recorder to its initial state. The next startCapture
     * configures and prepares it again before use.
     */
    public void stopRecording() {
        mediaRecorder.stop();
        mediaRecorder.reset();
        stopVirtualDisplay();
    }

    /**
     * Request code 100 keeps screenshot consent apart from recording consent (code 1) in
     * onActivityResult.
     */
    private void requestScreenCapture() {
        Intent captureIntent = screenshotProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, 100);
    }

    /**
     * Stopping the projection makes it call ProjectionStopHandler.onStop, which tears down the
     * capture.
     */
    private void stopProjection() {
        if (staticMediaProjection != null) {
            staticMediaProjection.stop();
        }
    }

    public void captureScreen() {
        screenshotProjectionManager = (MediaProjectionManager) getSystemService
                (Context.MEDIA_PROJECTION_SERVICE);
        requestScreenCapture();
    }

    /**
     * Request 100 sets up screenshot capture, request 1 finishes starting a recording, and any
     * other code is logged and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100) {

            // getMediaProjection returns null when the user refused, which the null check below
            // handles.
            staticMediaProjection = projectionManager.getMediaProjection(resultCode, data);

            if (staticMediaProjection != null) {

                // Creates the screenshots folder when it is missing; if creation fails or there is
                // no external files folder, capture ends here.
                File externalFilesDir = getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    screenshotPath = externalFilesDir.getAbsolutePath() + "/screenshots/";
                    File storeDirectory = new File(screenshotPath);
                    if (!storeDirectory.exists()) {
                        boolean success = storeDirectory.mkdirs();
                        if (!success) {
                            Log.e(TAG, "failed to create file storage directory.");
                            return;
                        }
                    }
                } else {
                    Log.e(TAG, "failed to create file storage directory, getExternalFilesDir is null.");
                    return;
                }

                // display metrics
                screenDensity = getResources().getDisplayMetrics().densityDpi;
                display = getWindowManager().getDefaultDisplay();

                // register media projection stop callback
                staticMediaProjection.registerCallback(new ProjectionStopHandler(), null);
                // create virtual display depending on device width / height
                setupImageReader();

                // Rotation tracking is turned on only when the device can sense orientation;
                // otherwise the reader keeps its first size.
                orientationListener = new OrientationChangeListener(FloatingPanelActivity.this);
                if (orientationListener.canDetectOrientation()) {
                    orientationListener.enable();
                }

            } else {
                // Consent refused: the panel hidden for the capture comes back.
                controlPanel.setVisibility(View.VISIBLE);
            }
        } else {

            if (requestCode != 1) {
                Log.e("MyMessage", "Unknown request code: " + requestCode);
                return;
            }
            // On denial the recorder has already been prepared by startCapture, and reset()
            // returns it to the initial state. The record button and its notification are
            // cleared for the next try.
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
                mediaRecorder.reset();
                recording = false;
                notificationManager.cancel(1);
                return;
            }
            // The projection is kept for later startCapture calls until RecorderStopCallback or
            // onDestroy clears it.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            mediaProjection.registerCallback(stopCallback, null);
            recordingDisplay = createRecordingDisplay();
            mediaRecorder.start();

            timerThread.start();

            moveTaskToBack(true);

        }
    }

    /**
     * Sizes the reader from the display's current size, so a rotated screen gives swapped
     * dimensions. RGBA_8888 matches the ARGB_8888 bitmap that the handler copies into. With two
     * images, acquireLatestImage can drop an older frame. The null handler delivers frames on the
     * calling thread's looper.
     */
    private void setupImageReader() {

        Point size = new Point();
        display.getSize(size);
        imageWidth = size.x;
        imageHeight = size.y;
        // start capture reader
        imageReader = ImageReader.newInstance(imageWidth, imageHeight, PixelFormat.RGBA_8888, 2);

        screenshotDisplay = staticMediaProjection.createVirtualDisplay("screencap", imageWidth, imageHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(), null, null);
        imageReader.setOnImageAvailableListener(new ImageAvailableHandler(), null);
    }

    @Override
    public void onBackPressed() {
        Log.d("MyMessage", "ONBACKPRESS PANEL");
        // While the back-lock switch is on, back does nothing except show a toast.
        if (!lockBackKeySwitch.isChecked()) {
            finish();
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Back Locked", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goes through onBackPressed, so the back lock blocks this close as well.
     */
    public void onCloseClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restarts FloatingWidgetService whenever the panel goes away.
        Intent ii = new Intent(this, FloatingWidgetService.class);
        startService(ii);
        // The receiver is registered only while the switch is checked, so it is unregistered only
        // in that case.
        if (noAlertsSwitch.isChecked()) {
            unregisterReceiver(notificationReceiver);
        }
        if (recordingDisplay != null) {
            recordingDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // After release the recorder cannot be used again; a new panel creates its own in
        // initialize.
        mediaRecorder.release();
    }

    /**
     * Receives the tap on the recording notification. The isnotification extra separates that tap
     * from other intents, and the flag is cleared before the interrupt so the timer loop ends.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("MyMessage", "STOP RECORDING NOTIFICATION CLICKED");
        boolean isnotification = intent.getBooleanExtra("isnotification", false);
        if (isnotification) {
            recording = false;
            if (timerThread != null) {
                timerThread.interrupt();
            }
            stopRecording();
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            Log.d("MyMessage", "CANCLING INTENT");
        }
    }


    /**
     * Handles request code 20 from initialize: each result is logged and any denied permission
     * closes the panel. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 20) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    finish();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * configureRecorder reads its options from default SharedPreferences each time a recording is
     * configured.
     */
    public void onSettingClick(View view) {
        startActivity(new Intent(this, VideoSetting.class));
    }
}
