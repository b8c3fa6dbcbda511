/*
 * Writes the action of each received intent to the debug log under the tag "MyMessage" and does
 * nothing else.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.BroadCastRecivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyNotification extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("MyMessage", "INTENT RECIEVED : " + intent.getAction());

    }


}
