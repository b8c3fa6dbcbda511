/*
 * Runs the main booster screen. On view creation it builds a pager of installed game packages,
 * wires the buttons for boosting, mode editing, auto boost and a native ad, and starts idle
 * rotation animations. A boost moves the square boosting view out of its slot in childParent into
 * boostingWindow, centres and enlarges it, and drives DecoView arc series. finishBoost puts the
 * view back once the progress arc reaches 100 percent. Modes are kept in BoosterManager by package
 * name: applyMode and clearAppModes write or delete them, then reloadApps rebuilds installedApps
 * and toggleModeView flips the list between its two states. Most methods use views and prefs
 * assigned in onCreateView, so they need that to have run first.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.fragments;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.MainActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.ModeListActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.SquareRelativeLayout;
import com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.applymode.ApplyModeLayout;
import com.zalroro.gameturbo.rog.turbo.modifikasi.BroadCastRecivers.BoosterFlagReceiver;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.AppLauncheCheckService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.adapters.AppPagerAdapter;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.AppItem;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.PreferenceStore;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.SystemInfo;
import com.github.a.a.ViewTooltip;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.rd.PageIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class BoosterFragment extends Fragment {

    /**
     * Assigned in onCreateView, so it points at the fragment whose view was created last and lets
     * other classes reach it without a reference.
     */
    public static BoosterFragment instance;
    /**
     * Set to true in startBoost after scheduleBoostAlarm, and back to false at the end of
     * finishBoost.
     */
    public static boolean isBoosting;
    public TextView batteryStatusText;
    public TextView temperatureText;
    public RelativeLayout boostModeLayout;
    public RelativeLayout nativeAddPanel;
    public RelativeLayout selectModeLayout;
    /**
     * Received through setSelectedApps and stored as the same list object. applyMode returns early
     * while it is null or empty.
     */
    public ArrayList<AppItem> selectedApps;
    public Switch autoBoostSwitch;
    public ViewTooltip.TooltipView modeHintPopup;
    /**
     * Chosen in the range 30 to 129 when the waves animation ends. It is subtracted from available
     * memory for the megabyte figure shown and saved.
     */
    int reservedMemoryMb;
    ImageView wavesImage;
    ImageView circularLinesAnimated;
    ImageView animLayer2Image;
    ImageView circularLinesImage;
    ImageView warningImage;
    View rootView;
    TextView applyModeText;
    /**
     * Becomes true only when setSelectedApps receives a non-empty list. The apply button handler
     * uses it to choose between the hint popup and the mode popup.
     */
    boolean modeApplied;
    TextView removeModeText;
    RelativeLayout closeAddLayout;
    RelativeLayout nativeAddLayout;
    RelativeLayout closeModeLayout;
    RelativeLayout openModeLayout;
    ImageView addImage;
    RelativeLayout showAddLayout;
    private RelativeLayout nativeAdContainer;
    /**
     * Each of these four arrays has three slots. onCreateView fills them from the children of the
     * matching layouts, and animateArrows reads every slot.
     */
    ImageView[] closeAddArrows = new ImageView[3];
    ImageView[] openModeArrows = new ImageView[3];
    ImageView[] closeModeArrows = new ImageView[3];
    ImageView[] nativeAddArrows = new ImageView[3];
    /**
     * One shared list: loadInstalledApps clears and refills it, and every new AppPagerAdapter in
     * this class is built on it.
     */
    ArrayList<AppItem> installedApps = new ArrayList<>();
    AppPagerAdapter appAdapter;
    ViewPager viewPager;
    /**
     * Both rotations are created in onCreateView as endless 5 second turns. startBoost and
     * finishBoost restart them.
     */
    RotateAnimation circularRotateAnim;
    RotateAnimation reverseRotateAnim;
    LinearLayout mainView;
    /**
     * boostingWindow holds boostingView only during a boost. childParent holds it the rest of the
     * time.
     */
    RelativeLayout boostingWindow;
    RelativeLayout childParent;
    SquareRelativeLayout boostingView;
    DecoView dynamicArcView;
    TextView centerText, topText, bottomText;
    /**
     * Contains "%%", so the progress listener takes its fill-ratio branch. The pattern prints no
     * decimals, so 39.6 becomes "40%".
     */
    String percentFormat = "%.0f%%";
    /**
     * Opened from "booster_prefs". It holds the "booster" flag read by scheduleBoostAlarm and the
     * "value" string written when the waves animation ends.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Both are assigned only when the progress arc reaches 100 percent. finishBoost removes the
     * runnable through this handler.
     */
    Handler resetHandler;
    Runnable resetRunnable;
    private NativeAd nativeAd;

    /**
     * A non-zero FLAG_SYSTEM bit marks a package installed as part of the system image.
     * loadInstalledApps skips such packages.
     */
    private boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Creates the fragment with no arguments bundle. All setup happens later in onCreateView.
     */
    public static BoosterFragment newInstance() {

        return new BoosterFragment();
    }

    /**
     * Looks the layout up only when the field is still null, so rootView must already be inflated.
     */
    private void initBoostMode() {
        if (boostModeLayout == null)
            boostModeLayout = (RelativeLayout) rootView.findViewById(R.id.boostmode);
    }

    /**
     * The loop runs i from 2 down to 0 and posts each index after i * 500 + 500 ms, so index 0
     * starts at 500 ms, index 1 at 1000 and index 2 at 1500. At each index one loaded Animation is
     * started on all four arrows, so every slot of every array must be filled first.
     */
    public void animateArrows() {
        for (int i = closeAddArrows.length - 1; i >= 0; i--) {
            final int j = i;
            // Each pass creates its own Handler, so it uses the looper of the calling thread,
            // which is the main thread when called from onCreateView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_uper_arrow);
                    openModeArrows[j].startAnimation(anim);
                    closeModeArrows[j].startAnimation(anim);
                    nativeAddArrows[j].startAnimation(anim);
                    closeAddArrows[j].startAnimation(anim);

                }
            }, i * 500 + 500);
            Log.d("MyMessage", "VAl : " + (i * 800 + 500));
        }
    }

    /**
     * Lifts boostingView from its slot into the full-screen window. First it records the on-screen
     * rectangles of the view and the window, then detaches the view, hides the main view and
     * re-adds it at the same visual spot. It then slides it to the centre while doubling its size
     * over 300 ms. Afterwards it starts the first-time animation through scheduleBoostAlarm and
     * adds the progress series that later call finishBoost.
     */
    public void startBoost(View view) {

        // Clears series from an earlier boost so the new ones do not stack on top of them.
        dynamicArcView.deleteAll();
        Rect childRect = new Rect();
        // Global coordinates are taken before the view is detached, because a detached view no
        // longer reports a visible rectangle.
        boostingView.getGlobalVisibleRect(childRect);

        Rect parentRect = new Rect();
        boostingWindow.getGlobalVisibleRect(parentRect);

        // A view that still has a parent cannot be added to another one, so childParent is emptied
        // before boostingView moves to boostingWindow.
        childParent.removeAllViews();
        mainView.setVisibility(View.GONE);
        // wait until the boosting view is detached from its old parent
        while (boostingView.getParent() != null) {
        }
        // The params use the measured visible size, so the view keeps its on-screen dimensions in
        // the new parent.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(childRect.width(), childRect.height());
        lParams.leftMargin = childRect.left;
        // The child's global top is made relative to the window. With child top 400 and window top
        // 100, the margin is 300.
        lParams.topMargin = childRect.top - parentRect.top;
        boostingWindow.addView(boostingView, lParams);
        // Horizontal distance from the view's left edge to where it would sit centred. With window
        // width 1000, view width 300 and left 100, this gives 500 - 150 - 100 = 250.
        int moveX = (parentRect.width() / 2 - boostingView.getWidth() / 2) - childRect.left;
        // Vertical distance from the view's centre to the window's centre, both in window
        // coordinates. With window height 1600 and top 100, and a child at top 400 with height
        // 300, this gives 800 - (550 - 100) = 350.
        int moveY = (parentRect.height() / 2) - ((childRect.top + childRect.height() / 2) - parentRect.top);
        // Translation and the scale requested next both run on this view's property animator for
        // the same 300 ms with linear timing.
        boostingView.animate().translationX(moveX).translationY(moveY).setDuration(300).setInterpolator(new LinearInterpolator())
                .start();
        boostingView.animate().scaleX(2f).scaleY(2f).setDuration(300).setInterpolator(new LinearInterpolator())
                .start();
        // Restarts the endless rotations for the boost. runBoostAnimation may replace the one on
        // circularLinesImage straight after.
        circularLinesImage.startAnimation(circularRotateAnim);
        animLayer2Image.startAnimation(reverseRotateAnim);
        // Does anything only while the "booster" flag is "1". See scheduleBoostAlarm.
        scheduleBoostAlarm();
        BoosterFragment.isBoosting = true;
        // wait until the boosting view is attached to the boosting window
        while (boostingView.getParent() == null) {
        }
        // Adds the series whose climb to 100 schedules finishBoost. The arc is not cleared here,
        // so series added by runBoostAnimation during this call stay alongside them.
        runBoostProgress();
    }

    /**
     * Does nothing without a selection. Otherwise it stores the mode name under each selected
     * app's package name, reloads the list so profiles are read back, then toggles the mode view.
     */
    public void applyMode(GameProfile p) {
        if (selectedApps == null || selectedApps.size() <= 0)
            return;
        for (AppItem app : selectedApps) {
            // The key is the package name, so an app that already had a mode gets p.name in its
            // place.
            BoosterManager.instance.saveAppMode(app.getPackageName(), p.name);
        }
        // Rebuilding the list reads each mode back from BoosterManager, so the items carry the new
        // profiles.
        reloadApps();
        // Flips the list out of its current state after saving.
        toggleModeView();

    }

    /**
     * The list must not be null, because size() is called on it directly.
     */
    public void setSelectedApps(ArrayList<AppItem> selectedApps) {
        this.selectedApps = selectedApps;
        // The apply button is drawn filled when at least one app is selected and outlined when
        // none is.
        if (this.selectedApps.size() > 0) {
            modeApplied = true;
            applyModeText.setBackgroundResource(R.drawable.button_roundcorner_background);
        } else {
            modeApplied = false;
            applyModeText.setBackgroundResource(R.drawable.button_roundcorner_background_outline);
        }

        // The remove button depends on whether any selected app has a profile, not on the
        // selection count.
        updateRemoveButton(selectedApps);
    }

    /**
     * Gives the pager a fresh adapter over installedApps with the given flag. When the flag is
     * false, it also clears every item's selection and returns the apply button to its unset
     * state.
     */
    void refreshAppList(boolean isHasProfile) {
        appAdapter = new AppPagerAdapter(getActivity(), installedApps, isHasProfile);
        viewPager.setAdapter(appAdapter);
        // Items are shared with installedApps, so deselecting here also resets the objects any
        // later adapter shows.
        if (!isHasProfile) {
            for (AppItem app : this.installedApps) {
                app.setSelected(false);
            }
            modeApplied = false;
            applyModeText.setBackgroundResource(R.drawable.button_roundcorner_background_outline);
        }
    }

    /**
     * Returns true only when the package exists and has FLAG_IS_GAME set, which Android derives
     * from the manifest's isGame attribute.
     */
    boolean isGamePackage(String targetPackage) {
        PackageManager pm = getActivity().getPackageManager();
        ApplicationInfo ai;
        try {
            // An unknown package throws NameNotFoundException. The catch turns that into null, so
            // the method returns false.
            ai = pm.getApplicationInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
            e.printStackTrace();
        }
        return ai != null && ((ai.flags & ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME);

    }

    /**
     * Anything other than VISIBLE, including INVISIBLE, becomes VISIBLE.
     */
    public void toggleSelectMode() {
        selectModeLayout.setVisibility(selectModeLayout.getVisibility() == View.VISIBLE ? View.GONE : View
                .VISIBLE);
    }

    /**
     * Scans the selected apps and stops at the first one that has a profile. An empty list leaves
     * the button unclickable and outlined.
     */
    public void updateRemoveButton(ArrayList<AppItem> selectedApps) {

        boolean shouldShow = false;
        for (AppItem app : selectedApps) {
            if (app.profile != null) {
                shouldShow = true;
                break;

            }
        }

        Log.d("MyMessage", "SHOW REMOVE ? " + shouldShow);
        // The clickable state and the background always change together, so the look matches
        // whether a tap does anything.
        removeModeText.setClickable(shouldShow);
        removeModeText.setBackgroundResource(shouldShow ? R.drawable.button_roundcorner_background :
        R.drawable.button_roundcorner_background_outline);
    }

    /**
     * Needs MainActivity.instance to be set. It hides the activity's feature views, rebuilds
     * installedApps with their stored modes and shows them with the flag off.
     */
    public void reloadApps() {
        MainActivity.instance.hideFeatureViews();
        loadInstalledApps();
        // A new adapter is needed because installedApps was refilled in place.
        appAdapter = new AppPagerAdapter(getActivity(), installedApps, false);
        viewPager.setAdapter(appAdapter);

        // The interstitial is requested one second after the list is swapped in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance.showInterstitialAd();
            }
        }, 1000);


    }

    /**
     * A missing "booster" key reads as "1", so the first call on fresh preferences plays
     * runBoostAnimation. It then stores "0" and sets a one-shot broadcast to BoosterFlagReceiver.
     * Until the flag reads "1" again, later calls do nothing.
     */
    public void scheduleBoostAlarm() {
        if (prefs.getString("booster", "1").equals("1")) {
            runBoostAnimation();
            // commit writes synchronously, so the "0" flag is on disk before the alarm is set.
            prefsEditor = prefs.edit();
            prefsEditor.putString("booster", "0");
            prefsEditor.commit();
            Intent intent = new Intent(getContext(), BoosterFlagReceiver.class);
            // Built with request code 0 and FLAG_ONE_SHOT, so this PendingIntent can be sent only
            // once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP with the current wall time plus 100 * 1000 ms fires 100 seconds later,
            // even if the device is asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100 * 1000, pendingIntent);


        }

    }

    /**
     * Plays a single pass of the boost visuals. Both rings make one 5 second turn, the arc gets a
     * track and an orange series that moves to 25, and the waves image slides 1000 px right.
     */
    public void runBoostAnimation() {
        dynamicArcView.deleteAll();

        // circularLinesAnimated was looked up with the same id as circularLinesImage, so this
        // single turn replaces the endless rotation on that view.
        RotateAnimation circularAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        circularAnim.setDuration(5000);
        circularAnim.setInterpolator(new LinearInterpolator());
        circularLinesAnimated.startAnimation(circularAnim);

        RotateAnimation reverseCircularAnim = new RotateAnimation(0, -359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseCircularAnim.setDuration(5000);
        reverseCircularAnim.setInterpolator(new LinearInterpolator());
        animLayer2Image.startAnimation(reverseCircularAnim);


        // Every series spans 0 to 100. This first one starts at 0 with a bounce interpolator.
        dynamicArcView.addSeries(new SeriesItem.Builder(Color.argb(0, 218, 218, 218))
                .setRange(0f, 100f, 0f)
                .setInterpolator(new BounceInterpolator())
                .build()
        );
        // Starts at the full value of 100 with initial visibility off, so it appears only when the
        // show event runs.
        SeriesItem seriesItem1 = new SeriesItem.Builder(Color.parseColor("#00062a38"))
                .setRange(0f, 100f, 100f)
                .setInitialVisibility(false)
                .setLineWidth(5f)
                .build();
        dynamicArcView.addSeries(seriesItem1);


        SeriesItem seriesItem2 = new SeriesItem.Builder(Color.parseColor("#00062a38"))
                .setRange(0f, 100f, 0f)
                .setLineWidth(5f)
                .build();


        SeriesItem seriesItem3 = new SeriesItem.Builder(Color.parseColor("#ff9f2e"))
                .setRange(0f, 100f, 0f)
                .setLineWidth(5f)
                .build();
        // addSeries returns the index that the move event below uses to target this series.
        int series3Index = dynamicArcView.addSeries(seriesItem3);

        // Fires 500 ms after the start and lasts 2000 ms. When it starts it shows "Boosting" and
        // sets MainActivity.isActive.
        dynamicArcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(500L)
                .setDuration(2000L)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {
                        bottomText.setText("");
                        topText.setText("");
                        centerText.setText("Boosting");
                        MainActivity.isActive = true;

                    }

                    @Override
                    public void onEventEnd(DecoEvent event) {

                    }
                })
                .build());
        // Moves the orange series to 25 after 2000 ms. This series has no progress listener, so
        // reaching 25 does not call finishBoost.
        dynamicArcView.addEvent(new DecoEvent.Builder(25f)
                .setIndex(series3Index)
                .setDelay(2000L)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {
                        bottomText.setText("");
                        topText.setText("");
                        centerText.setText("Boosting");

                    }

                    @Override
                    public void onEventEnd(DecoEvent event) {
                        bottomText.setText("");
                        topText.setText("RAM");


                    }
                })
                .build());
        // Slides the image from x offset 0 to 1000 px over 5 seconds. setFillAfter keeps it at the
        // end position instead of jumping back.
        TranslateAnimation translateAnimation= new TranslateAnimation(0,1000,0,0);
        translateAnimation.setDuration(5000);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(true);
        wavesImage.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // nextInt(100) gives 0 to 99, so reservedMemoryMb is 30 to 129. With 1500 MB
                // available and a draw of 20, the text reads "1450 MB".
                Random r = new Random();
                reservedMemoryMb = r.nextInt(100) + 30;
                centerText.setText((getAvailableMemoryMb() - reservedMemoryMb) + " MB");
                // getAvailableMemoryMb is called again for the saved copy, so it can differ from
                // the text if free memory changed between the two calls.
                prefsEditor = prefs.edit();
                prefsEditor.putString("value", (getAvailableMemoryMb() - reservedMemoryMb) + " MB");
                prefsEditor.commit();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Builds the boost progress: a track, a hidden full series and an orange series that climbs to
     * 100 after 2000 ms. The orange series' listener shows the percentage and, at 100, schedules
     * finishBoost one second later. The waves slide and memory figure work as in
     * runBoostAnimation.
     */
    public void runBoostProgress() {

        dynamicArcView.addSeries(new SeriesItem.Builder(Color.argb(0, 218, 218, 218))
                .setRange(0f, 100f, 0f)
                .setInterpolator(new BounceInterpolator())
                .build()
        );
        SeriesItem seriesItem1 = new SeriesItem.Builder(Color.parseColor("#00062a38"))
                .setRange(0f, 100f, 100f)
                .setInitialVisibility(false)
                .setLineWidth(5f)
                .build();
        dynamicArcView.addSeries(seriesItem1);


        SeriesItem seriesItem2 = new SeriesItem.Builder(Color.parseColor("#00062a38"))
                .setRange(0f, 100f, 0f)
                .setLineWidth(5f)
                .build();

        // final so the listener below can read its minimum and maximum while it animates.
        final SeriesItem series3Item = new SeriesItem.Builder(Color.parseColor("#ff9f2e"))
                .setRange(0f, 100f, 0f)
                .setLineWidth(5f)
                .build();
        // The listener is attached before addSeries, so it sees progress from the first animation
        // frame.
        series3Item.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {

            }

            @Override
            public void onSeriesItemAnimationProgress(float currentPercentage, float totalPercentage) {
                // The else branch prints totalPercentage as it is, without scaling to the range.
                if (percentFormat.contains("%%")) {
                    // The fill ratio is totalPercentage's offset from the minimum divided by the
                    // span. With minimum 0, maximum 100 and total 39.6 it is 0.396, shown as "40%".
                    float percentFilled = ((totalPercentage - series3Item.getMinValue()) / (series3Item.getMaxValue() - series3Item.getMinValue()));
                    centerText.setText(String.format(percentFormat, percentFilled * 100f));
                    // When the fill reaches 100, the megabyte figure replaces the percentage and
                    // finishBoost is queued.
                    if (percentFilled * 100f >= 100f) {
                        centerText.setText((getAvailableMemoryMb() - reservedMemoryMb) + " MB");

                        // These are kept in fields so finishBoost can remove the queued runnable
                        // through the same handler.
                        resetHandler = new Handler();
                        resetRunnable = new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.isActive = true;
                                finishBoost();
                            }
                        };
                        // The one second delay keeps the megabyte figure visible before the view
                        // shrinks back.
                        resetHandler.postDelayed(resetRunnable, 1000);
                    }

                } else {
                    // Used only when the format has no literal percent sign.
                    centerText.setText(String.format(percentFormat, totalPercentage));
                }
            }

        });
        // The returned index targets the 100 percent move event below.
        int series3Index = dynamicArcView.addSeries(series3Item);

        dynamicArcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(500L)
                .setDuration(2000L)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {
                        bottomText.setText("");
                        topText.setText("");
                        centerText.setText("Boosting");
                    }

                    @Override
                    public void onEventEnd(DecoEvent event) {

                    }
                })
                .build());
        // The target is 100, so the listener above reaches its completion branch.
        dynamicArcView.addEvent(new DecoEvent.Builder(100f)
                .setIndex(series3Index)
                .setDelay(2000L)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent event) {
                        bottomText.setText("");
                        topText.setText("");
                        centerText.setText("Boosting");

                    }

                    @Override
                    public void onEventEnd(DecoEvent event) {
                        bottomText.setText("");
                        topText.setText("RAM");


                    }
                })
                .build());

        // Same 5 second, 1000 px slide as in runBoostAnimation, and it also picks a fresh
        // reservedMemoryMb when it ends.
        TranslateAnimation translateAnimation= new TranslateAnimation(0,1000,0,0);
        translateAnimation.setDuration(5000);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(true);
        wavesImage.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This overwrites any value chosen by runBoostAnimation, so the completion text
                // uses whichever slide ended last.
                Random r = new Random();
                reservedMemoryMb = r.nextInt(100) + 30;
                centerText.setText((getAvailableMemoryMb() - reservedMemoryMb) + " MB");
                prefsEditor = prefs.edit();
                prefsEditor.putString("value", (getAvailableMemoryMb() - reservedMemoryMb) + " MB");
                prefsEditor.commit();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Returns free system memory in whole megabytes, rounded down.
     */
    public long getAvailableMemoryMb() {
        try {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // 1048576 is 2^20, so bytes become mebibytes. For example, 3,221,225,472 bytes gives
            // 3072.
            return memoryInfo.availMem / 1048576L;
        } catch (Exception e) {
            // Any exception, such as a missing context while detached, gives the fixed 200.
            return 200;
        }
    }

    /**
     * Reverses startBoost. It moves boostingView from boostingWindow back into childParent and
     * undoes the translation and scale. It then restarts the endless rotations, clears isBoosting
     * and asks MainActivity for an interstitial.
     */
    public void finishBoost() {
        // resetHandler is assigned only in the progress listener, so this must run after a boost
        // has reached 100 percent or the call throws NullPointerException.
        resetHandler.removeCallbacks(resetRunnable);
        // Detaches boostingView so childParent can take it back.
        boostingWindow.removeAllViews();
        // wait until the boosting view is detached from the boosting window
        while (boostingView.getParent() != null) {
        }
        // Restores the slot layout: fill the parent, centred, with a 10 px margin on each side.
        RelativeLayout.LayoutParams boost_lp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        boost_lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        boost_lp.setMargins(10, 10, 10, 10);

        childParent.addView(boostingView, boost_lp);
        // The property animator left the view shifted and doubled. Without these resets, it would
        // reappear offset and oversized in its slot.
        boostingView.setTranslationX(0);
        boostingView.setTranslationY(0);
        boostingView.setScaleX(1f);
        boostingView.setScaleY(1f);
        mainView.setVisibility(View.VISIBLE);
        // Restores the endless turns, including on the shared circularlines view whose rotation
        // runBoostAnimation replaced with a single pass.
        circularLinesImage.startAnimation(circularRotateAnim);
        animLayer2Image.startAnimation(reverseRotateAnim);
        // isBoosting is cleared before the interstitial is requested.
        BoosterFragment.isBoosting = false;
        MainActivity.instance.showInterstitialAd();
    }

    /**
     * Keeps a growing list of game packages in PreferenceStore under "GameList". It adds any newly
     * found ones, then builds an AppItem for each listed package that is still installed and sorts
     * the result.
     */
    void loadInstalledApps() {
        PreferenceStore store = new PreferenceStore(getContext());

        // Clearing first means repeated calls do not duplicate items.
        installedApps.clear();
        List<PackageInfo> packs = getActivity().getPackageManager().getInstalledPackages(0);
        // Names stay in the stored list after a package is removed. The second loop skips them
        // through NameNotFoundException.
        ArrayList<String> gameList = store.getStringList("GameList");
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo item = packs.get(i);
            // A package is added only if it is not a system app, not this app, not under
            // com.android, flagged as a game and not already listed.
            if (!isSystemApp(item) && !item.packageName.equals(getActivity().getPackageName())
            && !item.packageName.startsWith("com.android") && isGamePackage(item.packageName) && !gameList
            .contains(item.packageName))
                gameList.add(item.packageName);
            else
                continue;
        }
        // The list is written back even when nothing was added.
        store.putStringList("GameList", gameList);

        // Looks up each stored name again, so items reflect current version, label and icon.
        for (int i = 0; i < gameList.size(); i++) {
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(gameList.get(i), 0);
                // The size is the byte length of the APK at sourceDir, which File.length reports
                // as 0 if the file is missing.
                File f = new File(packageInfo.applicationInfo.sourceDir);
                Long size = f.length();


                // Each item starts unselected. Its profile is attached below when one is stored.
                AppItem item = new AppItem(packageInfo.applicationInfo.loadLabel(getActivity().getPackageManager())
                .toString(),
                packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode, packageInfo.applicationInfo.loadIcon(getActivity()
                .getPackageManager()), size, packageInfo.firstInstallTime,
                false);

                // Modes are stored and looked up by package name.
                GameProfile p = BoosterManager.instance.getModeForApp(item.getPackageName());
                // getModeForApp gives null for packages without a saved mode, and those items keep
                // no profile.
                if (p != null) {
                    Log.d("MyMessage", "APP MODE : " + p.name + " : " + p.icon);
                    item.setProfile(p);
                }
                // Only packages that resolved reach the list.
                installedApps.add(item);


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Sorted newest install first by getInstallTime().
        Collections.sort(installedApps, new Comparator<AppItem>() {
            public int compare(AppItem a, AppItem b) {
                return b.getInstallTime().compareTo(a.getInstallTime());
            }
        });

    }

    /**
     * initBoostMode ensures the layout reference exists before it is hidden.
     */
    public void hideBoostMode() {
        initBoostMode();
        boostModeLayout.setVisibility(View.GONE);
    }

    /**
     * Showing the boost mode layout also disables the remove button, because refreshAppList(false)
     * has just cleared all selections.
     */
    public void showBoostMode() {
        initBoostMode();
        boostModeLayout.setVisibility(View.VISIBLE);
        // Stays unclickable until setSelectedApps calls updateRemoveButton and finds a profile.
        removeModeText.setClickable(false);
        removeModeText.setBackgroundResource(R.drawable.button_roundcorner_background_outline);
    }

    /**
     * Depends on the current visibility of boostModeLayout. If it is visible, the pager is rebuilt
     * with the profile flag on and the layout is hidden. Otherwise the flag is off, selections are
     * cleared and the layout is shown.
     */
    public void toggleModeView() {
        if (boostModeLayout.getVisibility() == View.VISIBLE) {
            // The adapter is swapped before the visibility changes, so both happen in the same
            // pass.
            refreshAppList(true);
            hideBoostMode();
        } else {
            refreshAppList(false);
            showBoostMode();
        }
    }

    /**
     * selectedApps must already be set, because size() is called on it. Modes are deleted only for
     * apps that have one, and the list is reloaded and toggled even if none did.
     */
    public void clearAppModes() {
        if (this.selectedApps.size() > 0) {
            for (AppItem app : selectedApps) {
                // Items without a profile are skipped, so no delete is sent for a package with no
                // stored mode.
                if (app.profile != null) {
                    BoosterManager.instance.deleteAppMode(app.getPackageName());
                    app.setProfile(null);
                }
            }
            // After the reload, the items are rebuilt from BoosterManager, which no longer holds
            // the deleted modes.
            reloadApps();
            toggleModeView();


        }
    }

    /**
     * Order matters here. The app list loads before the pager adapter is created, prefs is
     * assigned before any listener can start a boost, and animateArrows runs only after all arrow
     * arrays are filled.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.first_frag, container, false);
        // Published early, so other classes can reach this fragment while the rest of setup runs.
        BoosterFragment.instance = this;

        // Runs before the adapter is created, so the pager starts with the list filled.
        loadInstalledApps();
        addImage = (ImageView) rootView.findViewById(R.id.addimage);
        showAddLayout = (RelativeLayout) rootView.findViewById(R.id.showadd_view);
        closeAddLayout = (RelativeLayout) rootView.findViewById(R.id.closeadd);
        nativeAddLayout = (RelativeLayout) rootView.findViewById(R.id.nativeadd);
        closeModeLayout = (RelativeLayout) rootView.findViewById(R.id.closemodeselect);
        openModeLayout = (RelativeLayout) rootView.findViewById(R.id.openmodeselect);
        boostingWindow = (RelativeLayout) rootView.findViewById(R.id.boostingwindow);
        childParent = (RelativeLayout) rootView.findViewById(R.id.childparent);
        boostingView = (SquareRelativeLayout) rootView.findViewById(R.id.boosting_view);
        mainView = (LinearLayout) rootView.findViewById(R.id.mainview);
        autoBoostSwitch = (Switch) rootView.findViewById(R.id.autoboost_switch);
        boostModeLayout = (RelativeLayout) rootView.findViewById(R.id.boostmode);
        selectModeLayout = (RelativeLayout) rootView.findViewById(R.id.selectmode);
        nativeAddPanel = (RelativeLayout) rootView.findViewById(R.id.nativeaddpanel);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The first adapter is created with the profile flag off.
        appAdapter = new AppPagerAdapter(getActivity(), installedApps, false);
        viewPager.setAdapter(appAdapter);
        // Each rotation makes a full turn every 5 seconds, one clockwise and one anticlockwise,
        // repeating forever.
        circularRotateAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        circularRotateAnim.setRepeatCount(Animation.INFINITE);
        circularRotateAnim.setDuration(5000);
        circularRotateAnim.setInterpolator(new LinearInterpolator());

        reverseRotateAnim = new RotateAnimation(0, -359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseRotateAnim.setRepeatCount(Animation.INFINITE);
        reverseRotateAnim.setDuration(5000);
        reverseRotateAnim.setInterpolator(new LinearInterpolator());
        // circularLinesImage and circularLinesAnimated, assigned below, come from the same id and
        // so refer to one view.
        circularLinesImage = (ImageView) rootView.findViewById(R.id.circularlines);
        dynamicArcView = (DecoView) rootView.findViewById(R.id.dynamicArcView2);
        centerText = (TextView) rootView.findViewById(R.id.centree);
        topText = (TextView) rootView.findViewById(R.id.top);
        bottomText = (TextView) rootView.findViewById(R.id.bottom);
        wavesImage = (ImageView) rootView.findViewById(R.id.waves);
        // Same view as circularLinesImage. See runBoostAnimation.
        circularLinesAnimated = (ImageView) rootView.findViewById(R.id.circularlines);
        animLayer2Image = (ImageView) rootView.findViewById(R.id.anim_layer2);
        warningImage = (ImageView) rootView.findViewById(R.id.warning_image);
        nativeAdContainer = (RelativeLayout) rootView.findViewById(R.id.native_addview);
        // prefs must be set before any boost, because scheduleBoostAlarm and the waves animation
        // read and write it.
        prefs = getContext().getSharedPreferences("booster_prefs", Context.MODE_PRIVATE);


        // The idle rotations start as soon as the view is created.
        circularLinesImage.startAnimation(circularRotateAnim);
        animLayer2Image.startAnimation(reverseRotateAnim);

        batteryStatusText = (TextView) rootView.findViewById(R.id.battry_status);
        temperatureText = (TextView) rootView.findViewById(R.id.battry_temperature);
        // Both texts are set once from the values SystemInfo holds at this moment, before its
        // receiver is registered.
        temperatureText.setText("Device " + SystemInfo.batteryTemperature);
        batteryStatusText.setText("Status : " + SystemInfo.batteryHealth);
        // The receiver is registered with the activity, not the fragment.
        SystemInfo.registerBatteryReceiver(getActivity());
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(getContext(), "YOUR_PLACEMENT_ID");
        // The listener swaps between the ad container and the fallback layout. It changes their
        // visibility only when they are in the opposite state, so repeated callbacks do not flip
        // them back.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // When the ad loads, the container is shown and the fallback layout is hidden.
                if (nativeAdContainer.getVisibility() == View.INVISIBLE && showAddLayout.getVisibility() == View.VISIBLE) {
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    showAddLayout.setVisibility(View.GONE);

                }

                // All ad views are looked up inside rootView, so the layout must contain them.
                ImageView nativeAdIcon = (ImageView) rootView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) rootView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) rootView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) rootView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) rootView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) rootView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) rootView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
                // Each successful load adds another AdChoicesView to the container.
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as click targets
                // inside the container.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // On error, the fallback layout comes back in place of the container.
                if (nativeAdContainer.getVisibility() == View.VISIBLE && showAddLayout.getVisibility() == View.GONE) {
                    nativeAdContainer.setVisibility(View.INVISIBLE);
                    showAddLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();
        // final so the page listener can update it.
        final PageIndicatorView pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.pageIndicatorView);
        pageIndicator.setPadding(9);
        pageIndicator.setRadius(5);
        // Binding the indicator to the pager sets its page count. onPageSelected keeps the
        // highlighted dot in step.
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection is handled. Scroll progress and state are ignored.
                pageIndicator.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The boost button clears MainActivity.isActive and hides the activity's feature views
        // before the boost starts.
        rootView.findViewById(R.id.boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show event of the arc sets isActive back to true once the boost visuals
                // begin.
                MainActivity.isActive = false;
                MainActivity.instance.hideFeatureViews();
                startBoost(v);


            }
        });

        // final so the switch listener below can write to it.
        final PreferenceStore store = new PreferenceStore(getContext());
        // The stored state is applied before the listener is attached, so restoring it does not
        // open the confirmation dialog.
        autoBoostSwitch.setChecked(store.getBoolean("autooptimize"));
        if (store.getBoolean("autooptimize") && !AppLauncheCheckService.isRunning())
            getActivity().startService(new Intent(getContext(), AppLauncheCheckService.class));
        // The choice is stored at once with isChecked, before the dialog is answered. Cancel sets
        // the switch to false, which runs this listener again, stops the service and stores false.
        autoBoostSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Switching on asks for confirmation, and switching off stops the service straight
                // away.
                if (isChecked) {
                    // The Material alert theme is used on Lollipop and newer, and the default
                    // dialog theme on older versions.
                    android.support.v7.app.AlertDialog.Builder boostAlert = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new android.support.v7
                    .app.AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert) : new android.support.v7.app
                    .AlertDialog.Builder(getContext());
                    boostAlert.setTitle("Warning")
                    .setMessage("Enabling auto boost will boost game automatically when it needed. This can effect " +
                    "your playing experience.By turning off you can launch game and boost it only from " +
                    "inside Game Booster.")
                    .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The switch is already checked at this point, so this does not fire
                            // another change. It only starts the service if it is not yet running.
                            autoBoostSwitch.setChecked(true);
                            if (!AppLauncheCheckService.isRunning())
                                getActivity().startService(new Intent(getContext(), AppLauncheCheckService
                                .class));

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Unchecking changes the state and so runs this listener with false.
                            autoBoostSwitch.setChecked(false);


                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

                } else {
                    // stopService is sent even when the service is not running.
                    getActivity().stopService(new Intent(getContext(), AppLauncheCheckService.class));
                }
                // Runs for both branches, so the stored flag always matches the switch at the
                // moment it changed.
                store.putBoolean("autooptimize", isChecked);
                // The warning icon is shown only while auto boost is off.
                warningImage.setVisibility(isChecked ? View.GONE : View.VISIBLE);


            }
        });
        // Sets the initial warning state from the restored switch value.
        warningImage.setVisibility(autoBoostSwitch.isChecked() ? View.GONE : View.VISIBLE);
        // Before any boost, the centre shows the full available memory, with nothing subtracted.
        centerText.setText(getAvailableMemoryMb() + " MB");

        warningImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog puts "Enable" on the negative button. Pressing it checks the switch,
                // which opens the switch listener's confirmation dialog.
                android.support.v7.app.AlertDialog.Builder boostAlert = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new android.support.v7.app
                .AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert) : new android.support.v7.app.AlertDialog
                .Builder(getContext());
                boostAlert.setTitle("Warning")
                .setMessage("Enable auto boost to boost game automatically when launched.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Enable", new DialogInterface.OnClickListener() {
                    // Checks the switch, which passes through the same confirmation as a direct
                    // toggle.
                    public void onClick(DialogInterface dialog, int which) {
                        autoBoostSwitch.setChecked(true);


                    }
                }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();


            }
        });
        // Pulses the warning icon between 70 and 100 percent size around its centre, reversing
        // every 500 ms, forever.
        Animation animation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(500);
        warningImage.startAnimation(animation);
        // Looked up after the other listeners are set, but before any method that changes its
        // state can run.
        removeModeText = (TextView) rootView.findViewById(R.id.removemode);
        removeModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAppModes();
            }
        });
        // setOnClickListener makes a view clickable, so this call is needed to keep the button
        // inert until a selected app has a profile.
        removeModeText.setClickable(false);

        applyModeText = (TextView) rootView.findViewById(R.id.applymode_text);

        // The apply button opens either a hint popup or an ApplyModeLayout popup anchored above
        // it. Both popups are stored in modeHintPopup.
        applyModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without an applied selection, only the hint layout is shown. With one, a visible
                // popup is closed instead of being rebuilt. Otherwise an open dropDownMenu is
                // closed before a new ApplyModeLayout popup is built.
                if (!modeApplied) {
                    ((MainActivity) getActivity()).removeTooltipLayout.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                    (Context
                    .LAYOUT_INFLATER_SERVICE);
                    View hintLayout = inflater.inflate(R.layout.applumode_hint, null);

                    // The hint popup never hides on a timer and closes when tapped.
                    modeHintPopup = ViewTooltip.on(applyModeText)
                    .position(ViewTooltip.Position.TOP)
                    .customView(hintLayout)
                    .withShadow(false)
                    .textSize(0, 0.0F)
                    .autoHide(false, 0L)
                    .clickToHide(true)
                    .corner(0)
                    .color(Color.parseColor("#E6000000"))
                    .show();
                } else {

                    // A second tap while the popup is showing only closes it.
                    if (modeHintPopup != null && modeHintPopup.getIsVisible()) {

                        modeHintPopup.close();
                    } else {
                        MainActivity mainActivity = ((MainActivity) getActivity());
                        mainActivity.removeTooltipLayout.setVisibility(View.VISIBLE);
                        if (mainActivity.dropDownMenu != null && mainActivity.dropDownMenu.getIsVisible())
                            mainActivity.dropDownMenu.close();
                        // Each tap that reaches here builds a new ApplyModeLayout.
                        ApplyModeLayout applyModeLayout = new ApplyModeLayout(getContext());
                        modeHintPopup = ViewTooltip.on(applyModeText)
                        .position(ViewTooltip.Position.TOP)
                        .customView(applyModeLayout)
                        .withShadow(false)
                        .textSize(0, 0.0F)
                        .autoHide(false, 0L)
                        .clickToHide(true)
                        .color(android.graphics.Color.parseColor("#E6000000"))
                        .show();
                        applyModeLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        // The layout receives the popup that holds it, so it can close it.
                        applyModeLayout.setToolTipView(modeHintPopup);

                    }

                }

            }
        });
        // The apply button starts in its unset state until setSelectedApps changes it.
        modeApplied = false;
        // Copies the first childCount - 1 children. The last child is left out, so each arrow
        // layout needs exactly four children to fill the three slots without running past the
        // array.
        for (int i = 0; i < openModeLayout.getChildCount() - 1; i++) {

            openModeArrows[i] = (ImageView) openModeLayout.getChildAt(i);

        }
        // Both the open and close mode controls call the same toggle. Which one is visible is
        // handled by the layouts themselves.
        openModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                toggleModeView();

            }
        });
        // Same copying rule as for the open-mode arrows.
        for (int i = 0; i < closeModeLayout.getChildCount() - 1; i++) {

            closeModeArrows[i] = (ImageView) closeModeLayout.getChildAt(i);

        }

        closeModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleModeView();
            }
        });
        // Same copying rule, for the ad panel's arrows.
        for (int i = 0; i < nativeAddLayout.getChildCount() - 1; i++) {

            nativeAddArrows[i] = (ImageView) nativeAddLayout.getChildAt(i);

        }
        // The ad panel control and the close control both flip the visibility of selectModeLayout.
        nativeAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectMode();
            }
        });

        // Same copying rule, for the close-ad arrows.
        for (int i = 0; i < closeAddLayout.getChildCount() - 1; i++) {

            closeAddArrows[i] = (ImageView) closeAddLayout.getChildAt(i);

        }
        closeAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectMode();
            }
        });
        // Must come after the four loops above, because animateArrows reads every array slot.
        animateArrows();
        // Tapping the image opens a fixed web address with an ACTION_VIEW intent. This needs an
        // activity on the device that can handle it.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.youtube.com/c/ExampleChannel");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });

        // The edit-mode button opens ModeListActivity on top of the current activity.
        rootView.findViewById(R.id.editmode_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ModeListActivity.class));
            }
        });
        // The same view is kept in rootView for later lookups, such as initBoostMode.
        return rootView;
    }


}
