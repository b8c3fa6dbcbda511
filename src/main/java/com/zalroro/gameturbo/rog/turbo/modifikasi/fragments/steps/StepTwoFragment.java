/*
 * Shows the second setup step's fixed layout. onCreateView inflates fragment_step_two without
 * attaching it to the container, because the fragment manager adds the returned view itself.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.steps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroro.gameturbo.rog.turbo.modifikasi.R;

public class StepTwoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_step_two, container, false);
    }
}
