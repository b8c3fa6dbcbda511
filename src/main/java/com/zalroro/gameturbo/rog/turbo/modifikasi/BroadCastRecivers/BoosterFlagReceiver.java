/*
 * On every broadcast it receives, writes the string "1" under key "booster" in the private
 * "booster_prefs" preferences, so any code that reads that key sees the flag as set.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.BroadCastRecivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class BoosterFlagReceiver extends BroadcastReceiver {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences =  context.getSharedPreferences("booster_prefs",Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putString("booster", "1");
        // commit() writes synchronously on the receiving thread, so the flag is stored before
        // onReceive returns.
        editor.commit();

    }


}
