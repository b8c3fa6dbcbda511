/*
 * Shows a full-screen boost animation for the package named by the "launchedapp" intent extra,
 * then opens that package's app. Two delayed tasks on the main thread drive the sequence: at 4
 * seconds the text changes to "Boosted" and grows, and at 6 seconds the app is launched. At that
 * point the lockState of both services is set to UNLOCKED, the package is recorded as
 * FloatingWidgetClosingService.lastApp, and the activity finishes. The back key is ignored, so the
 * 6-second task is the only way this screen closes itself.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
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
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.AppLauncheCheckService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetClosingService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.LockState;

public class BoostingActivity extends AppCompatActivity {

    ImageView appIcon;
    TextView appNameView;
    TextView boostingText;
    RadarLayout radarLayout;
    /**
     * Set to the newest instance in onCreate and never cleared here, so it can still point to a
     * finished activity.
     */
    public static BoostingActivity instance;
    /**
     * Holds the "launchedapp" extra, which may be null or the special value "inapp".
     */
    public String launchedPackage;
    RelativeLayout imageParent;
    RelativeLayout textLayout;

    /**
     * Looks the package up with flags 0. A NameNotFoundException is swallowed and leaves
     * applicationInfo null, so an unknown or uninstalled package yields "(unknown)" instead of an
     * exception.
     */
    public String getAppLabel(String packageName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return String.valueOf(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is first laid out
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_boosting);

        instance = this;
        // The window fills the screen with zero offsets and is anchored bottom and horizontally
        // centred.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.y = 0;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        this.getWindow().setAttributes(params);


        appIcon = (ImageView) findViewById(R.id.imageview);
        textLayout = (RelativeLayout) findViewById(R.id.text_layout);
        radarLayout = (RadarLayout) findViewById(R.id.radarLayout);
        imageParent = (RelativeLayout) appIcon.getParent();
        appNameView = (TextView) findViewById(R.id.appname);
        boostingText = (TextView) findViewById(R.id.boosting);

        // The radar draws 5 waves in the arrow_animation colour with no ring, and starts at once
        // so it runs for the whole 6 seconds.
        radarLayout.setUseRing(false);
        radarLayout.setColor(getResources().getColor(R.color.arrow_animation));
        radarLayout.setCount(5);
        radarLayout.start();
        launchedPackage = getIntent().getStringExtra("launchedapp");
        // Launch the target app once the boost animation is over
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.e("MyMessage", "STARTING  SERVICE");
                // With no package, or one without a launcher activity, nothing is started.
                Intent launchIntent = launchedPackage == null ? null : getPackageManager().getLaunchIntentForPackage(launchedPackage);
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(launchIntent);
                }
                // Both lock states are reset even when no app was launched, so a null or
                // unlaunchable package still unlocks.
                AppLauncheCheckService.lockState = LockState.UNLOCKED;
                FloatingWidgetClosingService.lockState = LockState.UNLOCKED;
                // lastApp is set to "" for a null package, so this path never stores null.
                FloatingWidgetClosingService.lastApp = launchedPackage == null ? "" : launchedPackage;
                BoostingActivity.this.finish();

            }
        }, 6000);
        // Fires 2 seconds before the launch. Because pivotY is the measured height, the 1.5x scale
        // grows the text upward from its bottom edge, and the 1000 ms animation ends 1 second
        // before the activity finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                boostingText.setText("Boosted");
                textLayout.setPivotY(textLayout.getMeasuredHeight());
                textLayout.animate().scaleY(1.5f).scaleX(1.5f).setDuration(1000).setInterpolator(new LinearInterpolator()).start();

            }
        }, 4000);
        // "inapp" is matched ignoring case and gets a blank name and the layout's default icon. If
        // a real package has no icon, the name still shows (possibly "(unknown)") and the default
        // icon stays.
        if (launchedPackage != null && !launchedPackage.equalsIgnoreCase("inapp")) {
            appNameView.setText(getAppLabel(launchedPackage));
            try {
                Drawable icon = getPackageManager().getApplicationIcon(launchedPackage);
                appIcon.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            appNameView.setText("");
        }

        // AnimationSet(false) lets each child keep its own interpolator. The icon grows from 0 to
        // full size around its centre over 1000 ms while it rocks between 7 and -7 degrees every
        // 300 ms, reversing forever. fillAfter keeps the full-size end state.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        RotateAnimation rotateAnimation = new RotateAnimation(7, -7, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(300);
        animationSet.addAnimation(rotateAnimation);
        appIcon.startAnimation(animationSet);
    }
}
