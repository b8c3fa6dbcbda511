// Stand-in for the ad network's second listener (not served here): a(ad) loaded, a(ad, error) no ad, b and c other events.
package com.facebook.ads;

public interface d {
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);
}
