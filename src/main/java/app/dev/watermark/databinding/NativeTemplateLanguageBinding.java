/*
 * Inflates native_template_language and holds typed references to the NativeAdView and the asset
 * views inside it. Code that shows a native ad can then fill those views and register them on the
 * ad view without looking each one up.
 */
package app.dev.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.logomaker.ff.gs.R;

/** The views of {@code native_template_language}. */
public final class NativeTemplateLanguageBinding {
    public final NativeAdView nativeAdView;
    public final TextView advertiser;
    public final AppCompatTextView cta;
    public final ImageView icon;
    public final MediaView mediaView;
    public final TextView subtitle;
    public final TextView primary;

    /**
     * All seven lookups run once against the inflated root, and any id missing from the layout
     * leaves its field null.
     */
    private NativeTemplateLanguageBinding(View root) {
        nativeAdView = root.findViewById(R.id.nativeAdView);
        advertiser = root.findViewById(R.id.advertiser);
        cta = root.findViewById(R.id.cta);
        icon = root.findViewById(R.id.icon);
        mediaView = root.findViewById(R.id.mediaView);
        subtitle = root.findViewById(R.id.subtitle);
        primary = root.findViewById(R.id.primary);
    }

    /**
     * Inflation is always detached, and the root is added to parent afterwards only when
     * attachToParent is true. So parent must be non-null in that case but may be null otherwise.
     */
    public static NativeTemplateLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_template_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new NativeTemplateLanguageBinding(root);
    }
}
