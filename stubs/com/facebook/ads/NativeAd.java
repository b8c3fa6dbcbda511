// Stand-in for the ad network's native ad (not served here): never has an ad; loading reports "no ad".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad, a_2 {

    private AdListener adListener;
    private d listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Loads: there is never an ad, so the listeners hear "no ad" on the main thread. */
    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, new AdError());
                }
                if (listener != null) {
                    listener.a(NativeAd.this, new c());
                }
            }
        });
    }

    /** Icon address; none without an ad. */
    public String e() {
        return null;
    }

    public String g() {
        return null;
    }

    public String h() {
        return null;
    }

    public String i() {
        return null;
    }

    public String j() {
        return null;
    }

    /** Without an ad there is no image, so the view is left as it is. */
    public static void downloadAndDisplayImage(String url, ImageView view) {
    }

    public static void a(String url, ImageView view) {
        downloadAndDisplayImage(url, view);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void a(View view, List<View> clickableViews) {
        registerViewForInteraction(view, clickableViews);
    }
}
