/*
 * Supplies the two main pages: a BoosterFragment at position 0 and a DeviceInfoFragment at
 * position 1. Each fragment created here is also kept in a public field.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.BoosterFragment;
import com.zalroro.gameturbo.rog.turbo.modifikasi.fragments.DeviceInfoFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public BoosterFragment appsFragment;
    public DeviceInfoFragment deviceInfoFragment;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The field is reassigned on every call, so it refers to the most recent instance
                // created here.
                appsFragment = BoosterFragment.newInstance();
                return appsFragment;
            case 1:
                deviceInfoFragment = DeviceInfoFragment.newInstance();
                return deviceInfoFragment;
        }

        // Any position other than 0 or 1 falls back to a new BoosterFragment, although getCount
        // limits the pager to two pages.
        appsFragment = BoosterFragment.newInstance();
        return appsFragment;
    }

}
