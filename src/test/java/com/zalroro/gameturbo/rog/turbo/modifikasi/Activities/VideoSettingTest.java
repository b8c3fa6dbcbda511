/*
 * Edits the video preferences through VideoSetting's preference objects and checks that they land
 * in the default SharedPreferences. It then starts a screen recording from FloatingPanelActivity
 * and checks that the MediaRecorder was configured from those values.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSettingTest {

    /**
     * Calling findPreference on the settings activity uses a deprecated API, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void editedSettingsDriveTheNextRecording() throws Exception {
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        VideoSetting settings = Robolectric.buildActivity(VideoSetting.class).setup().get();
        String[][] edits = {{"path", "/sdcard/clips"}, {"prefBitrate", "800"}, {"prefFrameRate", "30"}};
        for (String[] edit : edits) {
            ((EditTextPreference) settings.findPreference(edit[0])).setText(edit[1]);
        }
        ((ListPreference) settings.findPreference("prefOutput")).setValue("THREE_GPP");
        ((ListPreference) settings.findPreference("prefAudio")).setValue("AMR_NB");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("/sdcard/clips", prefs.getString("path", null));
        assertEquals("THREE_GPP", prefs.getString("prefOutput", null));
        assertEquals("AMR_NB", prefs.getString("prefAudio", null));

        // Storage and audio permissions are granted so that the record button can start recording.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        FloatingPanelActivity panel = Robolectric.buildActivity(FloatingPanelActivity.class).setup().get();
        panel.findViewById(R.id.screenrecord).performClick();
        ShadowMediaRecorder recorder = FloatingPanelActivityTest.recorder(panel);
        // The file is placed in the edited directory, with a name of digits and underscores and
        // the .3gp extension that matches THREE_GPP.
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches("/sdcard/clips/[0-9_]+\\.3gp"));
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
        // The bitrate preference of 800 reaches the recorder multiplied by 1000, as 800000, while
        // the frame rate of 30 passes through unchanged.
        assertEquals(800000, recorder.getVideoEncodingBitRate());
        assertEquals(30, recorder.getVideoFrameRate());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
    }
}
