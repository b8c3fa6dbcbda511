// Stand-in for the ad network's load error as its second listener sees it (not served here; never has an ad).
package com.facebook.ads;

public class c {
}
