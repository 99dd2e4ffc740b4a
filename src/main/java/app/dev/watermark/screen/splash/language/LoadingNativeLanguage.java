/*
 * Shows a shimmering placeholder until a native ad is handed in, then hides and stops the
 * placeholder and passes the ad to the template view from the same inflated layout. The binding
 * created in the constructor is the only state, and setNativeAd is the one step that follows
 * construction.
 */
package app.dev.watermark.screen.splash.language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dev.watermark.databinding.LoadingNativeLanguageBinding;

import com.google.android.gms.ads.nativead.NativeAd;

public final class LoadingNativeLanguage extends ConstraintLayout {

    private final LoadingNativeLanguageBinding binding;

    public LoadingNativeLanguage(

        Context context,
        AttributeSet attrs
    ) {
        super(context, attrs);
        // Inflating with attachToRoot set to true puts the layout's views directly under this
        // ConstraintLayout.
        LoadingNativeLanguageBinding loadingNativeLanguageBinding = LoadingNativeLanguageBinding.inflate(LayoutInflater.from(context), this, true);
        this.binding = loadingNativeLanguageBinding;
        // The shimmer starts at construction, before any ad is available.
        loadingNativeLanguageBinding.shimmerLayout.startShimmer();
    }

    /**
     * Swaps the placeholder for the ad. Call this on the main thread because it changes views.
     */
    public final void setNativeAd(NativeAd nativeAd) {
        View shimmerFrameLayout = this.binding.shimmerLayout;
        shimmerFrameLayout.setVisibility(View.GONE);
        this.binding.shimmerLayout.stopShimmer();
        // The ad is set before the template is made visible, so the template never appears empty.
        this.binding.nativeTemplate.setNativeAd(nativeAd);
        View nativeTemplateLanguage = this.binding.nativeTemplate;
        nativeTemplateLanguage.setVisibility(View.VISIBLE);
    }
}
