/*
 * Creates or edits a GameProfile. The "modename" extra chooses the case: empty means a new
 * profile, and a non-empty value loads that profile from BoosterDatabase into the switches, labels
 * and icon selection. Brightness and sound are picked in tooltip popups that update the labels,
 * and the sound label text is later decoded back to a number. saveMode copies the controls into
 * the shared mode object, stores it with replaceMode and reloads BoosterManager's modes. It then
 * leaves through onBackPressed, which returns to ModeListActivity either at once or after an
 * interstitial ad closes.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterDatabase;
import com.zalroro.gameturbo.rog.turbo.modifikasi.booster.BoosterManager;
import com.zalroro.gameturbo.rog.turbo.modifikasi.model.GameProfile;
import com.github.a.a.ViewTooltip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class EditModeActivity extends AppCompatActivity {

    RelativeLayout tooltipLayout;
    EditText modeNameEdit;
    Switch mobileDataSwitch;
    Switch bluetoothSwitch;
    Switch screenRotationSwitch;
    BoosterDatabase modeDatabase;
    TextView brightnessValueText;
    SeekBar brightnessSeekBar;
    TextView soundValueText;
    ViewTooltip.TooltipView popup;
    private InterstitialAd interstitialAd;
    /**
     * modeIcons and modeSelectorIcons are parallel: index i in each is the plain and selected
     * image of the same slot. iconViews is sized from modeSelectorIcons, so adding a slot also
     * means adding a view id in initIconViews.
     */
    int[] modeIcons = new int[]{R.drawable.mode1,
            R.drawable.mode2
            , R.drawable.mode3
            , R.drawable.mode4
            , R.drawable.mode5
            , R.drawable.mode6
            , R.drawable.mode7};
    int[] modeSelectorIcons = new int[]{R.drawable.mode1_selector,
            R.drawable.mode2_selector
            , R.drawable.mode3_selector
            , R.drawable.mode4_selector
            , R.drawable.mode5_selector
            , R.drawable.mode6_selector
            , R.drawable.mode7_selector};
    ImageView[] iconViews = new ImageView[modeSelectorIcons.length];
    /**
     * An empty value means a new mode. When editing, saveMode never reads the name field, so
     * renaming an existing mode has no effect.
     */
    String modeName = "";
    /**
     * A default profile for new modes, replaced by the stored one in onCreate when editing.
     */
    GameProfile mode = new GameProfile();
    int selectedIndex = 0;

    /**
     * Must run after setContentView and after selectedIndex is loaded, because its final
     * updateIconSelection call shows the loaded choice.
     */
    public void initIconViews() {
        iconViews[0] = (ImageView) findViewById(R.id.icon1);
        iconViews[1] = (ImageView) findViewById(R.id.icon2);
        iconViews[2] = (ImageView) findViewById(R.id.icon3);
        iconViews[3] = (ImageView) findViewById(R.id.icon4);
        iconViews[4] = (ImageView) findViewById(R.id.icon5);
        iconViews[5] = (ImageView) findViewById(R.id.icon6);
        iconViews[6] = (ImageView) findViewById(R.id.icon7);
        // Every listener runs the same id checks, so each view maps itself to its slot index. For
        // example, tapping icon3 sets selectedIndex to 2.
        for (int i = 0; i < iconViews.length; i++) {
            iconViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.icon1) {
                        selectedIndex = 0;
                    }
                    if (view.getId() == R.id.icon2) {
                        selectedIndex = 1;
                    }
                    if (view.getId() == R.id.icon3) {
                        selectedIndex = 2;
                    }
                    if (view.getId() == R.id.icon4) {
                        selectedIndex = 3;
                    }
                    if (view.getId() == R.id.icon5) {
                        selectedIndex = 4;
                    }
                    if (view.getId() == R.id.icon6) {
                        selectedIndex = 5;
                    }
                    if (view.getId() == R.id.icon7) {
                        selectedIndex = 6;
                    }
                    updateIconSelection();
                }
            });
        }
        updateIconSelection();
    }

    /**
     * Every icon is reset to its plain image first, so only one selector image is ever shown.
     * selectedIndex, including a value loaded from mode.icon, must be 0..6.
     */
    void updateIconSelection() {
        for (int i = 0; i < iconViews.length; i++) {
            iconViews[i].setImageResource(modeIcons[i]);
        }
        iconViews[selectedIndex].setImageResource(modeSelectorIcons[selectedIndex]);
    }

    /**
     * Each call inflates a new seekbar and replaces both popup and brightnessSeekBar, so saveMode
     * reads the bar from the latest popup.
     */
    public void showBrightnessPopup() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View brightnessSeekbarView = inflater.inflate(R.layout.brightnessseekbar, null, false);
        popup = ViewTooltip.on(brightnessValueText)
                .position(ViewTooltip.Position.BOTTOM)
                .customView(brightnessSeekbarView)
                .withShadow(false)
                .textSize(0, 0f)
                .autoHide(false, 0L)
                .clickToHide(true)
                .corner(0)
                .color(Color.parseColor("#E6000000"))
                .show();
        brightnessSeekBar = (SeekBar) brightnessSeekbarView.findViewById(R.id.seekBar);

        // The listener is attached before setProgress, so restoring a stored value that differs
        // from the bar's starting progress updates the label and mode.brightness too.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is read as 0..255. For example, 128 gives (128/255)*100 = 50.2, shown
                // as 50%. brightness stores the raw value, not the percent.
                int percent = (int) ((i / 255f) * 100);
                brightnessValueText.setText(percent + "%");
                mode.brightness = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        brightnessSeekBar.setProgress(mode.brightness);
        // Shows the overlay behind the popup. tooltipremovel hides it again.
        tooltipLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Each option changes only the label text and closes the popup. mode.sound is not updated
     * until saveMode decodes that text through getSoundValue.
     */
    public void showSoundPopup() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View soundSeekbarView = inflater.inflate(R.layout.sound_control, null, false);
        popup = ViewTooltip.on(soundValueText)
                .position(ViewTooltip.Position.BOTTOM)
                .customView(soundSeekbarView)
                .withShadow(false)
                .textSize(0, 0f)
                .autoHide(false, 0L)
                .clickToHide(true)
                .corner(0)
                .color(Color.parseColor("#E6000000"))
                .show();
        tooltipLayout.setVisibility(View.VISIBLE);
        soundSeekbarView.findViewById(R.id.sound_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundValueText.setText("Off");
                popup.close();
            }
        });
        soundSeekbarView.findViewById(R.id.sound_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundValueText.setText("On");
                popup.close();
            }
        });
        soundSeekbarView.findViewById(R.id.sound_vibrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundValueText.setText("Vibrate");
                popup.close();
            }
        });

    }

    /**
     * The label text is the source of truth. Off is 0, On is 1, and any other text, including
     * Vibrate, is 2. onCreate decodes sound with the same mapping.
     */
    int getSoundValue() {
        String sound = soundValueText.getText().toString();
        if (sound.equalsIgnoreCase("Off")) {
            return 0;
        } else if (sound.equalsIgnoreCase("On")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBackPressed() {
        // Only this branch shows the interstitial and stays on the screen. The other branch goes
        // straight to ModeListActivity. The listener set below also returns there.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(EditModeActivity.this, ModeListActivity.class));
            EditModeActivity.this.finish();
        }

        // Each back press installs a new listener, which replaces the earlier one.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(EditModeActivity.this, ModeListActivity.class));
                EditModeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mode);

        // Loading starts in onCreate, so an ad has time to become ready before the first back
        // press. Until then isLoaded is false and back leaves directly.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");


        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Holds the shared database used by both getMode and replaceMode.
        modeDatabase = BoosterDatabase.getInstance(this);
        modeName = getIntent().getStringExtra("modename");
        tooltipLayout = (RelativeLayout) findViewById(R.id.tooltipremovel);
        modeNameEdit = (EditText) findViewById(R.id.editText_modename);
        mobileDataSwitch = (Switch) findViewById(R.id.mobiledata_check);
        bluetoothSwitch = (Switch) findViewById(R.id.bluetooth_check);
        screenRotationSwitch = (Switch) findViewById(R.id.screenrotation_check);
        soundValueText = (TextView) findViewById(R.id.sound_value);
        // The label and its parent row open the same popup, so a tap anywhere on the row works.
        // The brightness row below follows the same pattern.
        soundValueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoundPopup();
            }
        });
        ((RelativeLayout) soundValueText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoundPopup();
            }
        });
        brightnessValueText = (TextView) findViewById(R.id.brightness_value);
        brightnessValueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBrightnessPopup();
            }
        });
        ((RelativeLayout) brightnessValueText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBrightnessPopup();
            }
        });
        // Each stored field is shown on its control, icon as the selected icon. saveMode writes
        // them back the same way.
        if (!modeName.isEmpty()) {
            // Expects a mode with this name to exist, because its fields are read right away.
            mode = modeDatabase.getMode(modeName);
            modeNameEdit.setText(mode.name);
            mobileDataSwitch.setChecked(mode.mobileData);
            bluetoothSwitch.setChecked(mode.bluetooth);
            screenRotationSwitch.setChecked(mode.autoRotation);
            soundValueText.setText(mode.sound == 0 ? "Off" : (mode.sound == 1 ? "On" : "Vibrate"));
            // The stored value 0..255 becomes a percent. For example, 200 gives (200/255)*100 =
            // 78.4, shown as 78%.
            int percent = (int) (((float) mode.brightness / 255) * 100);
            brightnessValueText.setText(percent + "%");
            selectedIndex = mode.icon;
        }
        initIconViews();
    }

    /**
     * Click target for the on-screen back control. It takes the same ad-or-leave path as the
     * hardware back key.
     */
    public void onback(View view) {
        onBackPressed();
    }

    /**
     * The name is checked only for new modes, and an empty name stops the save before any field is
     * copied or stored.
     */
    public void saveMode(View view) {
        if (modeName.isEmpty()) {
            mode.name = modeNameEdit.getText().toString();
            if (mode.name.isEmpty()) {
                Toast.makeText(this, "Please enter valid mode name", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mode.mobileData = mobileDataSwitch.isChecked();
        mode.bluetooth = bluetoothSwitch.isChecked();
        // If the brightness popup was never opened, brightness keeps its loaded or default value.
        if (brightnessSeekBar != null) {
            mode.brightness = brightnessSeekBar.getProgress();
        }
        mode.autoRotation = screenRotationSwitch.isChecked();
        mode.sound = getSoundValue();
        mode.icon = selectedIndex;
        // replaceMode writes the whole profile, so every field must be filled in before this call.
        modeDatabase.replaceMode(mode);
        // BoosterManager.instance must already exist, and reloading lets it use the saved profile
        // without a restart.
        BoosterManager.instance.reloadModes();
        Toast.makeText(this, "SAVED", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * Does nothing until a popup has been shown. popup is not cleared afterwards, so later taps
     * close the same popup again.
     */
    public void tooltipremovel(View view) {
        if (popup != null) {
            popup.close();
            tooltipLayout.setVisibility(View.GONE);
        }
    }
}
