// Stand-in for the ad network's ad type as its second listener sees it (not served here; never has an ad).
package com.facebook.ads;

public interface a_2 {
}
