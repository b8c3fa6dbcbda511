/*
 * Drives the consent screen under different usage-access modes, set through the shadow
 * AppOpsManager for this app's uid and package. Pressing accept with the box unticked only
 * animates the error card. Ticking the box shows PermissionDialog, whose button opens the
 * usage-access settings, and the returned result ticks the box only if access is now allowed.
 * Accept then starts IntroActivity and finishes. With access already allowed, onCreate alone
 * forwards to MainActivity and shows no dialog.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;

import com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.PermissionDialog;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
        // MODE_DEFAULT means no decision has been made yet, so the consent screen stays up. Tests
        // that want the granted path override it before building the activity.
        usageAccess(AppOpsManager.MODE_DEFAULT);
    }

    void usageAccess(int mode) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void acceptUntickedShakesTheCard() {
        Activity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        View card = activity.findViewById(R.id.error_anim_view);
        activity.findViewById(R.id.accept_textview).performClick();
        // Two runs let the shake animation advance. The check accepts either a changed scale or a
        // changed rotation, so it holds whichever property is moving at that point.
        TestSupport.run(100);
        TestSupport.run(100);
        assertTrue(card.getScaleX() != 1f || card.getRotation() != 0f);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tickingAsksForUsageAccessThenAcceptOpensIntro() {
        Activity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        CheckBox box = (CheckBox) activity.findViewById(R.id.checkBox_autoboost);
        box.performClick();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.goButton.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The dialog's button starts the settings screen for a result and dismisses the dialog.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.intent.getAction());
        assertFalse(dialog.isShowing());

        // Coming back from the settings ticks the box only when access was given.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(box.isChecked());
        box.performClick();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Both results carry RESULT_CANCELED, so the box state follows the access mode read on
        // return, not the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(box.isChecked());

        activity.findViewById(R.id.accept_textview).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyLinkOpensPrivacy() {
        Activity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        activity.findViewById(R.id.textView14).performClick();
        assertEquals(privacy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedAccessOpensMainAtOnce() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Only create() is run, because the forward to MainActivity must already have happened in
        // onCreate.
        Activity activity = Robolectric.buildActivity(StartingActivity.class).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // No dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
