// Stand-in for the ads service (not the real SDK): the ad request type that InterstitialAd.a(d)
// loads with. AdRequest is one.
package com.google.ads;

public interface d {
}
