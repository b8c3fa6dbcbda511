// Stand-in for the ad network's native ad (not served here): never has an ad; loading reports "no ad".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private AdListener adListener;

    /**
     * Both arguments are ignored here.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** There is never an ad, so the listener hears "no ad" on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, new AdError());
                }
            }
        });
    }

    /** Icon address; none without an ad. */
    public String getAdIcon() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    /** Without an ad there is no image, so the view is left as it is. */
    public static void downloadAndDisplayImage(String url, ImageView view) {
    }

    /**
     * Empty here; the real SDK makes these views open the ad on a click and logs its impression.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
