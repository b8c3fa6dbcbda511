/*
 * Runs the app's main screen: it sets up a two-tab pager, walks the user through the overlay,
 * write-settings and Do Not Disturb permissions, downloads a JSON list into a store list with one
 * featured image, and loads an interstitial and a native ad. onCreate starts the permission chain
 * by calling requestOverlayPermission. The overlay, write-settings and Do Not Disturb screens
 * return with request code 123 or 124, and onActivityResult decides whether to ask again or move
 * to the next permission. The back key and the layout click handlers drive the booster fragment
 * held by the pager adapter. The exit dialog built in onCreate holds the button that finishes the
 * activity.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zalroro.gameturbo.rog.turbo.modifikasi.MainApplication;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetClosingService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.adapters.GiftBoxAdapter;
import com.zalroro.gameturbo.rog.turbo.modifikasi.adapters.MainPagerAdapter;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.ConfigEntry;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.GestureClickListener;
import com.zalroro.gameturbo.rog.turbo.modifikasi.util.SystemInfo;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.BoosterFragment;
import com.github.a.a.ViewTooltip;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, right after the overlay prompt is requested, so code
     * elsewhere can reach the screen statically.
     */
    public static MainActivity instance;
    /**
     * Starts true and is not changed anywhere in this class.
     */
    public static boolean isActive = true;
    /**
     * Exit dialog built near the end of onCreate; its exit button is the path that finishes the
     * activity.
     */
    Dialog progressDialog;
    /**
     * Tooltip popup opened by onDropDownMenuClick and closed by removetooltipmain; public so other
     * code can check or close it.
     */
    public ViewTooltip.TooltipView dropDownMenu;
    BoosterManager dataManager;
    ViewPager viewPager;
    RecyclerView storeRecyclerView;
    GiftBoxAdapter storeAdapter;
    /**
     * Full-screen layout shown while the drop-down menu is open; removetooltipmain hides it again.
     */
    public RelativeLayout removeTooltipLayout;
    ImageView featureImageView;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    /**
     * Checked first by onBackPressed, so an open apps view is closed before any other back
     * handling.
     */
    ScrollView appsScrollView;
    private InterstitialAd interstitialAd;

    /**
     * Filled in onCreate with the display height in pixels.
     */
    float screenHeight = 0;
    float dialogYOffset = 0;
    int animationDuration = 1000;

    /**
     * Non-featured store entries; populateStore appends to it, and both the adapter and the item
     * click listener read it by position.
     */
    List<ConfigEntry> storeItems = new ArrayList();
    /**
     * The featured entry last seen by populateStore, or null when no entry so far had a nonzero
     * Featureapp.
     */
    ConfigEntry featureItem = null;

    /**
     * Opens the system page where the user lets this package change system settings; the result
     * comes back to onActivityResult under request code 124.
     */
    private void requestWriteSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivityForResult(intent, 124);
    }

    /**
     * Shows the prompt only on API levels above M; on M and lower it does nothing, which matches
     * isDndAccessGranted returning false there. Confirming opens the notification policy access
     * screen under request code 124, the same code the write-settings screen uses, so
     * onActivityResult handles both returns in one branch.
     */
    private void requestDndAccess() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Inside this branch the level is always at least LOLLIPOP, so the Material alert
            // theme is the one used.
            AlertDialog.Builder builder = android.os.Build.VERSION.SDK_INT
                    >= android.os.Build.VERSION_CODES.LOLLIPOP
                    ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                    : new AlertDialog.Builder(MainActivity.this);

            builder.setTitle("Permission")
                    .setMessage("Enable \"Do Not Disturb\" to automatically change your settings for better gaming experience.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                            MainActivity.this.startActivityForResult(intent, 124);
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    /**
     * Reads the list address from default shared preferences under store_url, with a built-in
     * fallback, and queues a Volley array request on the application's queue. Success hands the
     * array to populateStore; a failed request reaches the empty error listener, so the store
     * views are not built.
     */
    private void fetchStoreData() {
        String jsonUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("store_url", "https://store.example/giftbox/test.json");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(jsonUrl,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        populateStore(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        MainApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Returns at once when overlay permission is already granted on M or later. Otherwise, on M
     * and later, shows a non-cancelable prompt whose button opens the overlay screen under request
     * code 123. Below M the builder is created but nothing is shown, so the chain in
     * onActivityResult never starts.
     */
    private void requestOverlayPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (android.provider.Settings.canDrawOverlays(this)) {
                return;
            }
        }

        AlertDialog.Builder builder = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                : new AlertDialog.Builder(MainActivity.this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            builder.setTitle("Permission")
                    .setMessage("Enable \"System Overlay\" permission")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                // Rechecked at click time so the settings screen opens only while
                                // the permission is still missing.
                                if (!android.provider.Settings.canDrawOverlays(MainActivity.this)) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    MainActivity.this.startActivityForResult(intent, 123);
                                }
                            }
                        }
                    }).setCancelable(false).show();
        }


    }

    /**
     * From LOLLIPOP on, reads the usage-stats app-op for this uid and package. MODE_ALLOWED counts
     * as granted, MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission check, and any other
     * mode counts as denied. When denied, the usage access screen opens with startActivity, so no
     * result comes back to onActivityResult.
     */
    public void requestUsageAccess() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            if (mode == AppOpsManager.MODE_DEFAULT) {
                granted = (checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                        == PackageManager.PERMISSION_GRANTED);
            }
            if (!granted) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        }

    }

    /**
     * position is not read; every call starts a fresh download through fetchStoreData.
     */
    public void refreshStore(int position) {

        fetchStoreData();
    }

    /**
     * Builds ConfigEntry objects from the response and appends each to storeItems, which this
     * method does not clear. It then wires the list and featured-image views.
     */
    public void populateStore(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            // Each element has its own try block. An entry with a missing key or a wrong type, or
            // a non-object element that optJSONObject returns as null, is logged and skipped while
            // the rest still load. For example, an element without Rating throws at getInt before
            // the add, so nothing from it is stored.
            try {

                JSONObject jsonObject = response.optJSONObject(i);
                ConfigEntry newEntry = new ConfigEntry();
                newEntry.setName(jsonObject.getString("Name"));
                newEntry.setIcon(jsonObject.getString("Icon"));
                newEntry.setFeatureImage(jsonObject.getString("FeatureImage"));
                newEntry.setDescription(jsonObject.getString("Description"));
                // Any nonzero Featureapp number marks the entry as featured; 0 keeps it in the
                // list.
                newEntry.setFeatured(jsonObject.getInt("Featureapp") != 0);
                newEntry.setAppUrl(jsonObject.getString("AppUrl"));
                // Rating is read as an integer and stored as its decimal text, so 4 becomes "4";
                // getInt truncates a fractional value such as 4.5 to 4.
                newEntry.setRating(String.valueOf(jsonObject.getInt("Rating")));
                newEntry.setReviewCount(jsonObject.getInt("NoOfReviews"));
                // Only one feature item is kept: when several entries have a nonzero Featureapp,
                // the last one wins. Featured entries never enter storeItems.
                if (newEntry.featured) {
                    featureItem = newEntry;
                } else {
                    storeItems.add(newEntry);
                }

            } catch (Exception e) {
                Log.e("MyMessage", "ERROR IN LOOP : " + e.toString());
            }
        }
        // The views are looked up and a new adapter is created on every call, only after the loop
        // has finished filling storeItems.
        storeRecyclerView = (RecyclerView) findViewById(R.id.store_recyclerview);
        storeAdapter = new GiftBoxAdapter(storeItems, this);

        // Vertical scrolling is turned off in the layout manager, so the list does not scroll by
        // itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        storeRecyclerView.setLayoutManager(linearLayoutManager);
        storeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        storeRecyclerView.setAdapter(storeAdapter);
        storeAdapter.notifyDataSetChanged();
        // The featured image is bound only when a featured entry exists. Its click reads
        // featureItem.appUrl at click time and opens it with ACTION_VIEW.
        if (featureItem != null) {
            featureImageView = (ImageView) findViewById(R.id.feature_image);
            featureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(featureItem.appUrl);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myIntent);
                }
            });
            // Any exception while starting the Glide load is swallowed, and the image view keeps
            // what it had.
            try {
                Glide.with(this).load(featureItem.featureImage).into(featureImageView);
            } catch (Exception e) {

            }
        }

        // A click position indexes storeItems, the list the adapter was built with, and that
        // entry's appUrl opens with ACTION_VIEW.
        storeRecyclerView.addOnItemTouchListener(new GestureClickListener(this, storeRecyclerView, new GestureClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Uri uri = Uri.parse(storeItems.get(position).appUrl);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myIntent);
            }
        }));


    }

    /**
     * Asks the system only on levels above M; on M and below it returns false without a check.
     */
    public boolean isDndAccessGranted() {

        boolean notificationPolicyAccessEnabled = false;

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationPolicyAccessEnabled = notificationManager.isNotificationPolicyAccessGranted();
        }

        return notificationPolicyAccessEnabled;
    }

    /**
     * Shows the exit dialog built in onCreate, which holds the exit and rate buttons and the
     * native ad container.
     */
    public void showProgressDialog() {
        progressDialog.show();


    }

    /**
     * Hides the featured image and the store list with INVISIBLE, so they keep their layout space;
     * showInterstitialAd brings them back.
     */
    public void hideFeatureViews() {
        featureImageView = (ImageView) findViewById(R.id.feature_image);
        if (featureImageView != null) {
            featureImageView.setVisibility(View.INVISIBLE);
        }
        if (storeRecyclerView != null) {
            storeRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the interstitial is loaded it is shown, and the views stay hidden until it closes. When
     * it is not loaded, the featured image and store list become visible right away. The close
     * listener is set on each call, replacing any earlier one, and restores both views when the ad
     * is dismissed.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            featureImageView = (ImageView) findViewById(R.id.feature_image);
            if (featureImageView != null) {
                featureImageView.setVisibility(View.VISIBLE);
            }
            if (storeRecyclerView != null) {
                storeRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                featureImageView = (ImageView) findViewById(R.id.feature_image);
                if (featureImageView != null) {
                    featureImageView.setVisibility(View.VISIBLE);
                }
                if (storeRecyclerView != null) {
                    storeRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Drives the permission chain: overlay (123) comes first, then write settings, then Do Not
     * Disturb. Write settings and Do Not Disturb both return under 124 and land in the first 124
     * branch, which rechecks the actual settings. Example on API 23: overlay granted and canWrite
     * true, but isDndAccessGranted is false, and requestDndAccess then shows nothing because the
     * level is not above M.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && android.provider.Settings.canDrawOverlays(this)) {
                // With overlay granted and write access already present, the chain skips straight
                // to the Do Not Disturb check.
                if (android.provider.Settings.System.canWrite(this)) {
                    if (!isDndAccessGranted()) {
                        requestDndAccess();
                    }
                } else {
                    // Without write access, a non-cancelable prompt leads to requestWriteSettings,
                    // whose result returns as 124.
                    AlertDialog.Builder builder = android.os.Build.VERSION.SDK_INT
                            >= android.os.Build.VERSION_CODES.LOLLIPOP
                            ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                            : new AlertDialog.Builder(MainActivity.this);

                    builder.setTitle("Permission")
                            .setMessage("Allow write setting permission so that app can set different setting for game boost.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestWriteSettings();
                                }
                            }).setCancelable(false).show();
                }
            } else {
                // Overlay is still missing, so the user is asked again. A yes reopens the overlay
                // screen under 123, so this branch repeats until the permission is granted.
                Log.d("MyMessage", "DRAW_OVER_OTHER_APP_PERMISSION : ASK AGAIN");

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (android.provider.Settings.canDrawOverlays(this)) {
                        return;
                    }
                }

                AlertDialog.Builder builder = android.os.Build.VERSION.SDK_INT
                        >= android.os.Build.VERSION_CODES.LOLLIPOP
                        ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                        : new AlertDialog.Builder(MainActivity.this);

                builder.setTitle("Permission")
                        .setMessage("You must allow this permission for app to work.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (!android.provider.Settings.canDrawOverlays(MainActivity.this)) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(intent, 123);
                                    }
                                }
                            }
                        }).setCancelable(false).show();
            }
            // Request 123 returns here without reaching the super call at the end of the method.
            return;

        } else if (requestCode == 124) {
            // Below M nothing is done for 124, and control falls through to the super call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // RESULT_OK is only logged. The branch below decides on
                // canWrite, so the actual setting counts rather than what the screen returned.
                Log.d("MyMessage", "WRITE_SYSTM_SETTING : " + (resultCode == RESULT_OK));
                // Reached after both the write-settings screen and the Do Not Disturb screen,
                // since both use 124. When write access holds and Do Not Disturb is still missing,
                // the prompt reopens, so the user is asked until it is granted.
                if (android.provider.Settings.System.canWrite(this)) {

                    Log.d("MyMessage", "checknotificationpermission : " + (!isDndAccessGranted()));
                    if (!isDndAccessGranted()) {
                        requestDndAccess();
                    }
                } else {
                    // Write access is still missing, so the prompt repeats. A yes reopens the
                    // write-settings screen, so this loops under 124 until access is granted.
                    Log.d("MyMessage", "WRITE_SYSTM_SETTING : ASK AGAIN");
                    AlertDialog.Builder builder = android.os.Build.VERSION.SDK_INT
                            >= android.os.Build.VERSION_CODES.LOLLIPOP
                            ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                            : new AlertDialog.Builder(MainActivity.this);

                    builder.setTitle("Permission")
                            .setMessage("You must allow this permission for app to work.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestWriteSettings();
                                }
                            }).setCancelable(false).show();
                }
                // Returns before the super call, like the 123 branch.
                return;
            }
        } else if (requestCode == 124) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Log.d("MyMessage", "NOTIFICATION_PERMISSION : " + (resultCode == RESULT_OK));
                if (!isDndAccessGranted()) {
                    AlertDialog.Builder builder = android.os.Build.VERSION.SDK_INT
                            >= android.os.Build.VERSION_CODES.LOLLIPOP
                            ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                            : new AlertDialog.Builder(MainActivity.this);

                    builder.setTitle("Permission")
                            .setMessage("You must enable this permission for app to work Or else app will crash.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestDndAccess();
                                }
                            }).setCancelable(false).show();
                }
            }
        }


        // Reached for request codes other than 123 and 124, and for 124 below M.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back never reaches super.onBackPressed here. An open apps view is closed first. Otherwise,
     * with the fragment's boost layout gone, back toggles the mode view when the select layout is
     * visible or shows the select layout when it is not. With the boost layout visible, back opens
     * the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (appsScrollView.getVisibility() == View.VISIBLE) {
            appsScrollView.setVisibility(View.GONE);
        } else {
            // The fragment and its layouts must already exist in the pager adapter when back is
            // pressed.
            BoosterFragment boosterFragment = ((MainPagerAdapter) viewPager.getAdapter()).appsFragment;
            if (boosterFragment.boostModeLayout.getVisibility() == View.GONE) {

                if (boosterFragment.selectModeLayout.getVisibility() == View.VISIBLE) {
                    boosterFragment.toggleModeView();
                } else {
                    boosterFragment.selectModeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                showProgressDialog();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The closing service is started only when it is not already running, and an existing
        // floating widget is removed while this screen is in front.
        if (!FloatingWidgetClosingService.isRunning())
            startService(new Intent(this, FloatingWidgetClosingService.class));
        if (FloatingWidgetService.instance != null) {
            FloatingWidgetService.instance.removeWidget();
        }

        dataManager = BoosterManager.getInstance(MainActivity.this);
        // Stores the Long Play mode for this app's own package before appModes is walked below.
        dataManager.saveAppMode(getPackageName(), "Long Play");
        // The interstitial starts loading here so showInterstitialAd can find it loaded later;
        // until then that method just restores the hidden views.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Logs each key with its profile name and removes the entry through the iterator, so the
        // loop leaves appModes empty in memory.
        Iterator it = dataManager.appModes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            GameProfile gameProfile = (GameProfile) pair.getValue();
            Log.d("MyMessage", pair.getKey() + " : " + gameProfile.name);
            it.remove();
        }
        // Starts the permission chain; on M and later the overlay prompt leads through
        // onActivityResult to write settings and Do Not Disturb.
        requestOverlayPermission();
        instance = MainActivity.this;
        // Paired with the unregister call in onDestroy.
        SystemInfo.registerBatteryReceiver(MainActivity.this);

        appsScrollView = (ScrollView) findViewById(R.id.scrollview_apps);
        removeTooltipLayout = (RelativeLayout) findViewById(R.id.removetooltip);


        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_host);
        tabLayout.setupWithViewPager(viewPager);

        // Tab titles are set by index, so the pager adapter must supply at least two pages, or
        // getTabAt returns null here.
        tabLayout.getTabAt(0).setText("Games");
        tabLayout.getTabAt(1).setText("Device Info");


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Height in pixels of the default display, for example 1920 on a 1080 by 1920 screen.
        screenHeight = dm.heightPixels;


        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            requestUsageAccess();
        }

        findViewById(R.id.mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainPagerAdapter) viewPager.getAdapter()).appsFragment.toggleModeView();
            }
        });

        // Starts the asynchronous store download. Volley delivers the response on the main thread
        // after onCreate returns, when the views below already exist.
        refreshStore(0);


        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.progress_dialog, null);
        progressDialog = new Dialog(this, R.style.CustomAlertDialog);
        progressDialog.setContentView(v);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        // The dialog window is sized from the display at 90% of the width and 65% of the height,
        // so a 1080 by 1920 screen gives 972 by 1248 pixels.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        lp.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
        progressDialog.getWindow().setAttributes(lp);
        // Placeholder image, shown while no native ad is displayed and hidden once one loads.
        ImageView backImage = (ImageView) v.findViewById(R.id.backImage);

        Button exitBtn = (Button) v.findViewById(R.id.exitBTN);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog before finishing so its window does not outlive the
                // activity.
                progressDialog.dismiss();
                finish();
            }
        });

        Button rateBTN = (Button) v.findViewById(R.id.rateBtn);
        rateBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed web address with this package name appended to it.
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://www.youtube.com/c/ExampleChannel"
                                        + getPackageName()));
                startActivity(viewIntent);
            }
        });
        nativeAdContainer = (LinearLayout) v.findViewById(R.id.native_ad_container);
        // Native ad whose views are inflated into the exit dialog's container only after it loads.
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Add the Ad view into the ad container.
                nativeAdContainer.setVisibility(View.VISIBLE);
                // Each successful load inflates one more ad layout into the container; onError
                // reverses both visibility changes.
                backImage.setVisibility(View.INVISIBLE);

                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // Inflate the Ad view.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);

                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                // Download and setting the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdCallToAction);
                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // On error the container is hidden and the placeholder image shows, so the dialog
                // still has content.
                nativeAdContainer.setVisibility(View.INVISIBLE);
                backImage.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Request an ad
        nativeAd.loadAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainactivity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Undoes the battery receiver registration made in onCreate.
        super.onDestroy();

        SystemInfo.unregisterBatteryReceiver();
    }


    /**
     * Acts as a toggle. A visible drop-down menu is closed. Otherwise the full-screen
     * removeTooltipLayout is shown, the fragment's mode hint is closed if showing, and a new menu
     * tooltip is built below the tapped view. removetooltipmain is the matching close path.
     */
    public void onDropDownMenuClick(View view) {
        if (dropDownMenu != null && dropDownMenu.getIsVisible()) {
            dropDownMenu.close();
        } else {
            removeTooltipLayout.setVisibility(View.VISIBLE);
            BoosterFragment boosterFragment = ((MainPagerAdapter) viewPager.getAdapter()).appsFragment;
            if (boosterFragment.modeHintPopup != null) {
                if (boosterFragment.modeHintPopup.getIsVisible()) {
                    boosterFragment.modeHintPopup.close();
                }
            }
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.mainactivity_dropdown_menu, null);

            // #E6000000 is black with alpha 0xE6 (230 of 255, about 90% opaque). With autoHide
            // off, the menu stays until it is tapped or closed.
            dropDownMenu = ViewTooltip.on(view)
                    .position(ViewTooltip.Position.BOTTOM)
                    .customView(popupView)
                    .withShadow(false)
                    .textSize(0, 0.0F)
                    .autoHide(false, 0L)
                    .clickToHide(true)
                    .corner(0)
                    .color(Color.parseColor("#E6000000"))
                    .show();
            popupView.findViewById(R.id.privacypolicy).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            popupView.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            popupView.findViewById(R.id.sharethisapp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a plain-text ACTION_SEND with a fixed message that ends in this
                    // package name.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "Subscribe my channel: https://www.youtube.com/c/ExampleChannel"
                                    + getPackageName());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });

        }
    }

    /**
     * The View parameter fits an onClick handler declared in a layout; it runs the same steps as
     * the back key.
     */
    public void onGiftBoxBack(View view) {
        onBackPressed();
    }

    /**
     * Opens GiftBoxActivity on top of this screen.
     */
    public void openGifBox(View view) {
        Intent giftBoxIntent = new Intent(this, GiftBoxActivity.class);
        startActivity(giftBoxIntent);
    }

    /**
     * Closes the drop-down menu and the fragment's mode hint, and hides the full-screen layout
     * that onDropDownMenuClick showed.
     */
    public void removetooltipmain(View view) {
        if (dropDownMenu != null) {
            dropDownMenu.close();
        }
        removeTooltipLayout.setVisibility(View.GONE);
        BoosterFragment boosterFragment = ((MainPagerAdapter) viewPager.getAdapter()).appsFragment;
        if (boosterFragment.modeHintPopup != null) {
            if (boosterFragment.modeHintPopup.getIsVisible()) {
                boosterFragment.modeHintPopup.close();
            }
        }
    }

    /**
     * Shows the apps scroll view; the next back press hides it again before any other back
     * handling.
     */
    public void showScrollView(View view) {
        appsScrollView.setVisibility(View.VISIBLE);
    }
}
