// Stand-in for the ad network's media view (not served here): an empty view, as there is never an ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, while the real MediaView shows the ad's image or video.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
