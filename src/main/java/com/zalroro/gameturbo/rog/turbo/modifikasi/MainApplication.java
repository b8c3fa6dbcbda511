/*
 * Stores the running Application in a static field for getInstance and installs an empty
 * StrictMode VM policy. It also creates one shared Volley RequestQueue on first use and tags each
 * added request with TAG, so those requests can be cancelled together by that tag.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi;

import android.app.Application;
import android.os.StrictMode;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MainApplication extends Application {

    public static final String TAG = MainApplication.class
            .getSimpleName();
    private RequestQueue
            mRequestQueue;

    private static MainApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Empty VM policy, so no VM checks are enforced
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    public static synchronized MainApplication getInstance() {
        return mInstance;
    }

    /**
     * Built from the application context, so the queue is not tied to any activity. getInstance
     * returns null until onCreate has run.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
