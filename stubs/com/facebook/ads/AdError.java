// Stand-in for the ad network's load error (not served here; never has an ad).
package com.facebook.ads;

public class AdError {
}
