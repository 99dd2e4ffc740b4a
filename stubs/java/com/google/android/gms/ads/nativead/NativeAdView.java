// Stand-in for Google Mobile Ads' NativeAdView: a plain FrameLayout (no native ad is ever served).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the real view binds the ad to its asset views.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
