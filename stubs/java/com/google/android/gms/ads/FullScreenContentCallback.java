// Stand-in for Google Mobile Ads' FullScreenContentCallback. No full-screen ad loads here, so
// nothing calls it; it is the type the app's callbacks extend.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
