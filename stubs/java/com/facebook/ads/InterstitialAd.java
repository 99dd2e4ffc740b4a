// Stand-in for Facebook Audience Network's InterstitialAd: no ad is ever loaded here (no fill).
package com.facebook.ads;

public class InterstitialAd {
    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
