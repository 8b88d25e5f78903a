// Stand-in for the ads service (not the real SDK): the ad listener. a() = an ad was received,
// b() = a shown ad was closed. No ad network is contacted.
package com.google.ads;

public interface c_2 {
    void a();

    void b();
}
