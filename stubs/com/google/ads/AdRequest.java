// Stand-in for the ads service (not the real SDK): an ad request. It carries nothing.
package com.google.ads;

public final class AdRequest implements d {
    public AdRequest() {
    }
}
