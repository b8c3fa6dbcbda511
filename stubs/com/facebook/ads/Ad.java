// Stand-in for the ad network's ad type (not served here; never has an ad).
package com.facebook.ads;

public interface Ad {
}
