/*
 * Robolectric tests of the main screen. They cover the tabs, the closing service and the app's own
 * mode set up at launch. They check the permission dialogs, asked in order: overlay, then write
 * settings, then Do Not Disturb. They check that back steps out of open panels before the exit
 * dialog appears, and they exercise the header's drop-down menu. Permission states are set on
 * shadows, and results are fed back with receiveResult as if the user returned from a settings
 * screen.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.Services.FloatingWidgetClosingService;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;
import com.zalroro.gameturbo.rog.turbo.modifikasi.adapters.MainPagerAdapter;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.BoosterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
        // Overlay permission is granted by default, so launch shows no overlay dialog unless a
        // test revokes it.
        ShadowSettings.setCanDrawOverlays(true);
    }

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during launch run before the checks.
        TestSupport.run(100);
        return activity;
    }

    // The header's text buttons: 1 Store, 2 Gift Box, 3 Menu.
    View header(MainActivity activity, int i) {
        // Reaches the header buttons as siblings of the mode button. Reordering that layout
        // changes these indexes.
        return ((ViewGroup) activity.findViewById(R.id.mode).getParent()).getChildAt(i);
    }

    @Test
    public void opensWithTabsClosingServiceAndOwnMode() {
        MainActivity activity = start();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_host);
        assertEquals("Games", tabs.getTabAt(0).getText());
        assertEquals("Device Info", tabs.getTabAt(1).getText());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Launch starts FloatingWidgetClosingService.
        assertEquals(FloatingWidgetClosingService.class.getName(), service.getComponent().getClassName());
        // The app's own package maps to the Long Play mode at launch.
        assertEquals("Long Play", BoosterManager.instance.getModeForApp(context.getPackageName()).name);
        // In this setup, launch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Clicks the latest dialog's button and returns the activity it started for a result.
    ShadowActivity.IntentForResult answer(MainActivity activity, String message) {
        // Fails unless a dialog is showing with exactly this message. Its positive button then
        // starts a settings screen for a result.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run(50);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    void writeSettings(int mode) {
        // Sets the WRITE_SETTINGS app-op for this app's uid and package to the given mode.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void asksOverlayThenWriteSettingsThenDnd() {
        ShadowSettings.setCanDrawOverlays(false);
        // Overlay and write settings are both denied before launch.
        writeSettings(AppOpsManager.MODE_ERRORED);
        MainActivity activity = start();
        // Overlay is asked first, with request code 123.
        ShadowActivity.IntentForResult overlay = answer(activity, "Enable \"System Overlay\" permission");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(123, overlay.requestCode);
        // Coming back without the permission shows a reminder that asks again with the same code.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertEquals(123, answer(activity, "You must allow this permission for app to work.").requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // Once overlay is granted, the next step asks for write settings with request code 124.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult write = answer(activity, "Allow write setting permission so that app can set different setting for game boost.");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals(124, write.requestCode);
        shadowOf(activity).receiveResult(write.intent, Activity.RESULT_CANCELED, null);
        // Refusing write settings shows the same reminder text, which now leads back to the
        // write-settings screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, answer(activity, "You must allow this permission for app to work.").intent.getAction());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        // Write settings is allowed but notification policy access is not, so Do Not Disturb is
        // requested next.
        shadowOf(activity).receiveResult(write.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult dnd = answer(activity, "Enable \"Do Not Disturb\" to automatically change your settings for better gaming experience.");
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", dnd.intent.getAction());
        shadowOf(activity).receiveResult(dnd.intent, Activity.RESULT_CANCELED, null);
        // Coming back without access asks again, and this second request uses code 124.
        assertEquals(124, answer(activity, "Enable \"Do Not Disturb\" to automatically change your settings for better gaming experience.").requestCode);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(activity).receiveResult(dnd.intent, Activity.RESULT_OK, null);
        // With every permission granted, the last dialog is dismissed and nothing new is asked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void modeButtonThenBackStepsOutToExitDialog() {
        MainActivity activity = start();
        BoosterFragment fragment = ((MainPagerAdapter) activity.viewPager.getAdapter()).appsFragment;
        // The mode button hides the boost mode layout, and header button 1 opens the store view.
        activity.findViewById(R.id.mode).performClick();
        assertEquals(View.GONE, fragment.boostModeLayout.getVisibility());
        header(activity, 1).performClick();
        View store = activity.findViewById(R.id.scrollview_apps);
        assertEquals(View.VISIBLE, store.getVisibility());

        // Each back press closes one layer. First the store hides, then the boost mode layout
        // returns, and only the third press opens the exit dialog.
        activity.onBackPressed();
        assertEquals(View.GONE, store.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, fragment.boostModeLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // After a short run, the dialog shows its back image while the ad container stays
        // invisible.
        TestSupport.run(50);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.backImage).getVisibility());
        assertEquals(View.INVISIBLE, exit.findViewById(R.id.native_ad_container).getVisibility());
        // Rate opens a view intent whose link ends in the package name. The activity keeps running
        // until Exit is pressed.
        exit.findViewById(R.id.rateBtn).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://www.youtube.com/c/ExampleChannel" + context.getPackageName(), rate.getDataString());
        assertFalse(activity.isFinishing());
        exit.findViewById(R.id.exitBTN).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dropDownMenuOpensSharesAndCloses() {
        MainActivity activity = start();
        // Header button 3 opens the drop-down menu with a tooltip overlay behind it.
        header(activity, 3).performClick();
        assertTrue(activity.dropDownMenu.getIsVisible());
        assertEquals(View.VISIBLE, activity.removeTooltipLayout.getVisibility());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Share sends a text that ends in the package name.
        popup.getContentView().findViewById(R.id.sharethisapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Subscribe my channel: https://www.youtube.com/c/ExampleChannel" + context.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Clicking the header button again closes the menu's popup.
        header(activity, 3).performClick();
        assertFalse(popup.isShowing());

        header(activity, 3).performClick();
        assertTrue(activity.dropDownMenu.getIsVisible());
        // Tapping the overlay also closes the menu and hides the overlay.
        activity.removeTooltipLayout.performClick();
        assertFalse(activity.dropDownMenu.getIsVisible());
        assertEquals(View.GONE, activity.removeTooltipLayout.getVisibility());
    }
}
