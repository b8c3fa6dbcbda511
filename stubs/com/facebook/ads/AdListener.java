// Stand-in for the ad network's listener (not served here): a(ad) loaded, onError no ad, b(ad) and c(ad) other events.
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);
}
