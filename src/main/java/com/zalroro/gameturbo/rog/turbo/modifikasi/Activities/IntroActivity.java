/*
 * Shows a three-step portrait intro using the AppIntro library, then opens MainActivity. The skip
 * button is hidden, so Done is the normal way out; the skip and done paths both end in goToMain,
 * and back navigation is blocked.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.steps.StepOneFragment;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.steps.StepThreeFragment;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.steps.StepTwoFragment;
import com.github.paolorotolo.appintro.AppIntro;

public class IntroActivity extends AppIntro {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        addSlide(new StepOneFragment());
        addSlide(new StepTwoFragment());
        addSlide(new StepThreeFragment());
        // The bar has zero alpha, so it is fully transparent, and the separator is white at
        // partial opacity.
        setBarColor(Color.parseColor("#00000000"));
        setSeparatorColor(Color.parseColor("#33ffffff"));
        showSkipButton(false);
        setProgressButtonEnabled(true);

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Still handled because onSkipPressed can be called even though showSkipButton(false)
        // hides the button.
        goToMain();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        goToMain();
    }

    /**
     * finish() removes the intro from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    void goToMain(){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {

        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled during the intro.
    }


}
