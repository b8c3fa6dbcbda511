/*
 * Robolectric tests of the intro and privacy screens. The intro has three slides, ignores back,
 * and its Done button opens MainActivity and finishes. The privacy screen loads a policy page
 * bundled in the app's assets into a WebView.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.app.Activity;
import android.webkit.WebView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void threeSlidesDoneOpensMainBackDoesNothing() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSupport.run(100);
        assertEquals(3, activity.getPager().getAdapter().getCount());
        // Back neither finishes the intro nor starts anything.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Moves to the last slide, where Done is pressed. Its id comes from the appintro library's
        // resources.
        activity.getPager().setCurrentItem(2);
        TestSupport.run(100);
        activity.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyShowsBundledPolicy() throws Exception {
        Activity activity = Robolectric.buildActivity(privacy.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(webView).getLastLoadedUrl());
        InputStream page = activity.getAssets().open("privacypolicy.html");
        // The bundled asset exists and has at least one byte.
        assertTrue(page.read() != -1);
        page.close();
    }
}
