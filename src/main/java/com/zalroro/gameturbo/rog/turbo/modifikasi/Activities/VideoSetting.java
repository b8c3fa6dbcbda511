/*
 * Inflates xml/video_settings into a preference screen. PreferenceActivity writes each change to
 * the default shared preferences by itself, so the class adds nothing beyond loading that
 * resource.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;

/**
 * Edits, in the default preferences, the recorder settings that FloatingPanelActivity.configureRecorder
 * reads. The defaults in xml/video_settings match the ones used there.
 */
@SuppressWarnings("deprecation")
public class VideoSetting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.video_settings);
    }
}
