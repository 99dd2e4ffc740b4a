/*
 * Base for native ad layouts. Each subclass returns its own views through the abstract getters,
 * and setNativeAd hands the ad to the view returned by getAdView. The getters let callers reach
 * the title, media, rating and other parts without knowing the subclass's layout.
 */
package app.dev.watermark.screen.splash.language;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/** A native ad layout: the subclass hands over its views, and the ad is shown in its ad view. */
public abstract class NativeAdViewBase extends FrameLayout {

    public NativeAdViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract NativeAdView getAdView();

    public abstract TextView getAdvertiser();

    public abstract TextView getCallActionButtonView();

    public abstract ImageView getIconView();

    public abstract MediaView getMediaView();

    public abstract TextView getPriceView();

    public abstract AppCompatRatingBar getRatingView();

    public abstract TextView getSubTitleView();

    public abstract TextView getTitleView();

    /**
     * Only attaches the ad to the NativeAdView; the title, icon and other parts are not filled in
     * by this method.
     */
    public void setNativeAd(NativeAd nativeAd) {
        getAdView().setNativeAd(nativeAd);
    }
}
