/*
 * Inflates the loading_native_language layout and keeps typed references to its shimmer
 * placeholder and its native ad template, so callers reach both without their own lookups.
 */
package app.dev.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dev.watermark.screen.splash.language.NativeTemplateLanguage;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.logomaker.ff.gs.R;

/** The views of {@code loading_native_language}. */
public final class LoadingNativeLanguageBinding {
    public final ShimmerFrameLayout shimmerLayout;
    public final NativeTemplateLanguage nativeTemplate;

    private LoadingNativeLanguageBinding(View root) {
        // Each lookup runs once against the inflated root, and a field is null if the layout lacks
        // that id, because findViewById returns null rather than throwing.
        shimmerLayout = root.findViewById(R.id.shimmerLayout);
        nativeTemplate = root.findViewById(R.id.nativeTemplate);
    }

    /**
     * The layout is always inflated detached and is added by hand only when attachToParent is
     * true. So parent may be null only when attachToParent is false, and the returned binding
     * holds the same root either way.
     */
    public static LoadingNativeLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading_native_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LoadingNativeLanguageBinding(root);
    }
}
