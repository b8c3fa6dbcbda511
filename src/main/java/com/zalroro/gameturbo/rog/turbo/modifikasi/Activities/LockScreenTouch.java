/*
 * Shows a full-screen overlay that closes when the user swipes horizontally. Touching down fades
 * the title and subtitle in and dims the root layout. Lifting the finger measures the horizontal
 * distance since the down event and calls finish if it is more than 40 px. Otherwise it fades the
 * text out after a delay and brings the root back to its earlier opacity. Back presses are
 * ignored, so the swipe is the only way out shown here.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;

public class LockScreenTouch extends AppCompatActivity {

    TextView titleView,subtitleView;
    RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_touch);
        titleView = (TextView) findViewById(R.id.textView5);
        subtitleView = (TextView) findViewById(R.id.textView8);
        // The root is taken as the title's parent, so this cast depends on the layout placing
        // textView5 directly inside a RelativeLayout.
        rootLayout = (RelativeLayout)titleView.getParent();
    }


    @Override
    public void onBackPressed() {
        // Back is ignored on the lock screen.
    }



    /**
     * touchDownX is written on ACTION_DOWN and read on the next ACTION_UP; both are event
     * coordinates in pixels.
     */
    float touchDownX,touchUpX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

// Get the action that was done on this event.
        switch (event.getAction()) {

            // user has  touched the screen
            case MotionEvent.ACTION_DOWN:
            {

                touchDownX = event.getX();

                // setFillAfter keeps the final alpha after the animation ends, so the text stays
                // visible until ACTION_UP starts the fade-out.
                AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
                animation1.setDuration(1000);
                animation1.setFillAfter(true);
                titleView.startAnimation(animation1);
                subtitleView.startAnimation(animation1);


                // Fades the whole screen from 0.95 to 0.50 alpha over one second while the finger
                // is down.
                AlphaAnimation animation = new AlphaAnimation(0.95f, 0.50f);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                rootLayout.startAnimation(animation);


                break;

            }
            // user is no longer touching the screen
            case MotionEvent.ACTION_UP:

            {
                touchUpX = event.getX();

                // Only horizontal distance counts, in either direction. For example, down at x=100
                // and up at x=150 gives 50, which closes the screen; up at x=130 gives 30, which
                // does not.
                float diffx = Math.abs(touchUpX-touchDownX);


                // A horizontal swipe of more than 40px unlocks
                if(diffx > 40f){
                    finish();
                }


                AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
                animation1.setDuration(1000);
                // The text stays visible for three seconds after lift, then fades out over one
                // second.
                animation1.setStartOffset(3000);
                animation1.setFillAfter(true);
                titleView.startAnimation(animation1);
                subtitleView.startAnimation(animation1);


                // Reverses the dimming from ACTION_DOWN, bringing the root from 0.50 back to 0.95
                // alpha.
                AlphaAnimation animation = new AlphaAnimation(0.50f, 0.95f);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                rootLayout.startAnimation(animation);

                break;
            }

        }

        // Other actions such as ACTION_MOVE are not handled here and go straight to the default
        // handling.
        return super.onTouchEvent(event);
    }


}
