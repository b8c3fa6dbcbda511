// Stand-in for the ad network's listener (not served here): onAdLoaded, onError no ad, and the click and impression events.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
