/*
 * Tests the swipe that closes the screen-lock activity. Back is ignored, and only a horizontal
 * move of more than 40 pixels, in either direction, finishes it.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.view.MotionEvent;

import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTouchTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Presses at x 100 and lifts at x to. The vertical move is 700 px every time, so only the
     * horizontal distance differs.
     */
    private static boolean swipe(float to) {
        LockScreenTouch activity = Robolectric.buildActivity(LockScreenTouch.class).setup().get();
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to, 900, 0));
        return activity.isFinishing();
    }

    @Test
    public void swipeOverFortyPixelsClosesAndBackIsIgnored() {
        LockScreenTouch activity = Robolectric.buildActivity(LockScreenTouch.class).setup().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(swipe(141));
    }

    @Test
    public void fortyPixelThreshold() {
        // 140 and 60 are exactly 40 px right and left and keep the lock. 59 is 41 px left and
        // closes it.
        assertFalse(swipe(140));
        assertFalse(swipe(60));
        assertTrue(swipe(59));
    }
}
