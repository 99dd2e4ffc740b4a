/*
 * Supplies the views of an inflated native-ad layout through the getters it overrides from
 * NativeAdViewBase. Each getter returns a view from the binding made in the constructor. The price
 * and rating getters return null because this template binds no view for them.
 */
package app.dev.watermark.screen.splash.language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.dev.watermark.databinding.NativeTemplateLanguageBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeTemplateLanguage extends NativeAdViewBase {

    private final NativeTemplateLanguageBinding binding;

    public NativeTemplateLanguage(
        Context context,
        AttributeSet attrs
    ) {
        super(context, attrs);

        // The layout is attached to this view, so the binding's root becomes its child and every
        // getter reads from the same inflated tree.
        NativeTemplateLanguageBinding nativeTemplateBinding = NativeTemplateLanguageBinding.inflate(LayoutInflater.from(context), this , true);

        this.binding = nativeTemplateBinding;
    }


    @Override
    public NativeAdView getAdView() {
        NativeAdView nativeAdView = this.binding.nativeAdView ;

        return nativeAdView;
    }

    @Override
    public TextView getAdvertiser() {
        return this.binding.advertiser;
    }

    @Override
    public TextView getCallActionButtonView() {
        AppCompatTextView appCompatTextView = this.binding.cta;
        return appCompatTextView;
    }

    @Override
    public ImageView getIconView() {
        ImageView imageView = this.binding.icon;

        return imageView;
    }

    @Override
    public com.google.android.gms.ads.nativead.MediaView getMediaView( ) {
        return this.binding.mediaView;
    }

    /**
     * Returns null because no price view is bound here, and the rating getter below does the same.
     */
    @Override
    public TextView getPriceView() {
        return null;
    }

    @Override
    public androidx.appcompat.widget.AppCompatRatingBar getRatingView() {
        return null;
    }

    @Override
    public TextView getSubTitleView() {
        return this.binding.subtitle;
    }

    @Override
    public TextView getTitleView() {
        TextView textView = this.binding.primary ;

        return textView;
    }

}
