// Stand-in for the mobile ads listener (not served here): onAdClosed when the interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Abstract here, so every listener must override it; in the real SDK it has an empty body.
     */
    public abstract void onAdClosed();
}
