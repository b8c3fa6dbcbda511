/*
 * Shows a full-screen overlay for a game that is about to be boosted, then launches the game.
 * onStartCommand reads the package from the "launchedapp" extra and calls showOverlay. showOverlay
 * marks both monitoring services UNLOCKING, adds the overlay window and starts the radar and icon
 * animations. It then posts two delayed steps on the main thread. At 4 s the text switches to
 * "Boosted" and grows. At 6 s both lock states become UNLOCKED, the game is started,
 * FloatingWidgetService is restarted, the overlay is removed and the service stops itself.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.RadarLayout;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;

public class BoostingService extends Service {

    /**
     * Kept in a field because the 6 s step needs the same WindowManager to remove the overlay.
     */
    private WindowManager windowManager;
    public RelativeLayout overlayView;
    /**
     * Set from the intent extra in onStartCommand before showOverlay reads it.
     */
    String launchedPackage;
    RadarLayout radarLayout;
    TextView appNameText;
    ImageView appIcon;
    RelativeLayout textLayout;

    TextView boostingText;

    private void showOverlay() {
        // Mark the launch as in progress.
        AppLauncheCheckService.lockState = LockState.UNLOCKING;
        FloatingWidgetClosingService.lockState = LockState.UNLOCKING;
        // Add a view.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // No parent is given because the WindowManager, not a view tree, hosts this view.
        overlayView = (RelativeLayout) layoutInflater.inflate(R.layout.service_boosting, null);
        int layout_flag;
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layout_flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layout_flag = WindowManager.LayoutParams.TYPE_PHONE;
        }
        WindowManager.LayoutParams params;
        // FLAG_NOT_FOCUSABLE leaves key input to the window underneath, while MATCH_PARENT with
        // FLAG_LAYOUT_NO_LIMITS lets the overlay cover the whole screen.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                layout_flag,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        windowManager.addView(overlayView, params);

        // Consume clicks on the overlay
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // These lookups run after addView on the inflated tree; the delayed steps below use the
        // fields they fill.
        boostingText = overlayView.findViewById(R.id.boosting);
        textLayout = overlayView.findViewById(R.id.text_layout);
        radarLayout = overlayView.findViewById(R.id.radarLayout);
        appNameText = overlayView.findViewById(R.id.appname);
        appIcon = overlayView.findViewById(R.id.imageview);

        radarLayout.setUseRing(false);
        radarLayout.setColor(getResources().getColor(R.color.arrow_animation));
        radarLayout.setCount(5);
        radarLayout.start();

        // Handler() binds to the calling thread's looper; onStartCommand runs on the main thread,
        // so both delayed steps run there and may touch the views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLauncheCheckService.lockState = LockState.UNLOCKED;
                FloatingWidgetClosingService.lockState = LockState.UNLOCKED;
                // Recording the game here lets FloatingWidgetClosingService treat it as the
                // boosted app and close the widget only when something else is in front.
                FloatingWidgetClosingService.lastApp = launchedPackage;
                // Launch the app
                Intent myIntent = getPackageManager().getLaunchIntentForPackage(launchedPackage);
                // A game that is gone or has no launcher activity is not started.
                if (myIntent != null) {
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(myIntent);
                }
                // FloatingWidgetService adds its widget in onCreate, and startService on an
                // instance that is already running does not call onCreate again. Stopping it first
                // therefore makes the start below create a fresh widget.
                if (isServiceRunning(FloatingWidgetService.class)) {
                    stopService(new Intent(getApplicationContext(), FloatingWidgetService.class));
                }
                startService(new Intent(getApplicationContext(), FloatingWidgetService.class));
                Log.e("MyMessage", "STARTING FLOATING WIDGET ON BOOSTING CLOSE");
                // Stopping the service does not take its window off the screen, so the overlay is
                // removed before stopSelf.
                windowManager.removeView(overlayView);
                BoostingService.this.stopSelf();
            }
        }, 6000);

        // Runs 2 s before the 6 s step removes the overlay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boostingText.setText("Boosted");
                // The pivot sits at the bottom edge, so the 1.5x scale grows the text upward.
                textLayout.setPivotY(textLayout.getMeasuredHeight());
                textLayout.animate().scaleY(1.5f)
                        .scaleX(1.5f)
                        .setDuration(1000)
                        .setInterpolator(new LinearInterpolator())
                        .start();
            }
        }, 4000);

        // If the package is not installed, the label reads "(unknown)" and the icon keeps whatever
        // the layout set.
        if (launchedPackage != null) {
            appNameText.setText(getAppLabel(launchedPackage));
            try {
                Drawable drawable = getPackageManager().getApplicationIcon(launchedPackage);
                appIcon.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else
            appNameText.setText("");

        // Start the animations
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);

        Animation growAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        growAnim.setFillAfter(true);
        growAnim.setDuration(1000);
        animationSet.addAnimation(growAnim);

        RotateAnimation rotate = new RotateAnimation(7, -7,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(300);
        animationSet.addAnimation(rotate);

        appIcon.startAnimation(animationSet);

    }

    /**
     * Matches only on class name against the running services that ActivityManager reports.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to "(unknown)" when the package cannot be found.
     */
    public String getAppLabel(String packageName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        return String.valueOf(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        launchedPackage = intent.getStringExtra("launchedapp");
        showOverlay();
        // With START_NOT_STICKY the system does not restart the service after a kill unless start
        // requests are pending, so onStartCommand is not run again with a null intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
