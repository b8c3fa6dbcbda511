/*
 * Acts as a first-run gate around usage-stats access. In onCreate, if the app op already grants
 * access, it checks the box, goes to MainActivity and finishes. Otherwise the user sees an accept
 * screen, where checking the auto-boost box opens PermissionDialog. Cancelling that dialog, or
 * returning from settings with request 3231, sets the box from hasUsageAccess. Accept continues to
 * IntroActivity only while the box is checked, and otherwise shakes animCard. The same grant test
 * is written out in checkUsageAccess, hasUsageAccess and onCreate.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews.PermissionDialog;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class StartingActivity extends AppCompatActivity {

    /**
     * Meant to reflect real usage access: it is reset from hasUsageAccess after the dialog is
     * cancelled or settings returns.
     */
    CheckBox autoBoostCheckBox;
    CardView animCard;
    TextView privacyLink;

    /**
     * Reruns the full check, including its navigation.
     */
    public void retryUsageCheck() {
        checkUsageAccess();
    }

    /**
     * Unlike hasUsageAccess, this acts on the result. If access is granted it goes to MainActivity
     * and finishes, and otherwise it opens the usage-access settings screen, whose result arrives
     * in onActivityResult.
     */
    public void checkUsageAccess() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // "appops" is the value of Context.APP_OPS_SERVICE.
            AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
            // Any other mode leaves granted false and counts as denied.
            int mode = appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), getPackageName());
            // MODE_DEFAULT falls back to the permission.
            if (mode == AppOpsManager.MODE_DEFAULT) {
                if (checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            } else if (mode == AppOpsManager.MODE_ALLOWED) {
                granted = true;
            }
            if (!granted) {
                // Request code 3231 is the one onActivityResult watches for.
                startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 3231);
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Performs the same test with no side effects. Example: MODE_DEFAULT with the permission
     * granted returns true, and MODE_IGNORED returns false.
     */
    public boolean hasUsageAccess() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
        int mode = appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), getPackageName());
        // MODE_DEFAULT falls back to the permission.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            if (checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        } else if (mode == AppOpsManager.MODE_ALLOWED) {
            granted = true;
        }
        if (!granted) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3231) {
            // setChecked notifies the listener set in onCreate whenever the state changes, so
            // moving from unchecked to granted opens PermissionDialog again.
            this.autoBoostCheckBox.setChecked(hasUsageAccess());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);

        // This text view opens the privacy screen.
        privacyLink = (TextView) findViewById(R.id.textView14);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartingActivity.this, privacy.class);
                StartingActivity.this.startActivity(i);
            }
        });

        this.animCard = (CardView) findViewById(R.id.error_anim_view);
        this.autoBoostCheckBox = (CheckBox) findViewById(R.id.checkBox_autoboost);
        findViewById(R.id.accept_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state alone decides this step, and no fresh grant test is run here.
                if (StartingActivity.this.autoBoostCheckBox.isChecked()) {
                    StartingActivity.this.startActivity(new Intent(StartingActivity.this, IntroActivity.class));
                    StartingActivity.this.finish();
                    return;
                }
                // repeat(0) plays the 700 ms Tada shake once, as a cue that the box must be
                // checked first.
                YoYo.with(Techniques.Tada).duration(700).repeat(0).playOn(StartingActivity.this.animCard);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
            boolean granted = false;
            int mode = appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                if (checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            } else if (mode == AppOpsManager.MODE_ALLOWED) {
                granted = true;
            }
            if (granted) {
                // Runs before the listener is attached further down, so checking the box here does
                // not open PermissionDialog.
                this.autoBoostCheckBox.setChecked(true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        // Attached after the initial check so that the setChecked(true) above stays silent.
        this.autoBoostCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking does nothing, so the setChecked(false) calls from the cancel path and
                // onActivityResult open no dialog.
                if (isChecked) {
                    final PermissionDialog dialog = new PermissionDialog(StartingActivity.this);
                    dialog.show();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling sets the box to the real grant state. If access was not
                            // granted, it unchecks without reopening the dialog.
                            StartingActivity.this.autoBoostCheckBox.setChecked(StartingActivity.this.hasUsageAccess());
                        }
                    });
                }
            }
        });
    }
}
