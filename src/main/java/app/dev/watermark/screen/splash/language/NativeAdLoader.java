package app.dev.watermark.screen.splash.language;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Loader for native ads used on language selection screens.
 *
 * <p>Requests a native ad with Google Mobile Ads SDK and dispatches callbacks when a load
 * completes or fails. Call {@link #loadNativeAd(Context, boolean, String,
 * Function1, Function0)} to start the request.
 */
public final class NativeAdLoader {

    /**
     * The only instance, because the constructor is private.
     */
    public static final NativeAdLoader instance = new NativeAdLoader();

    private NativeAdLoader() {
    }

    /**
     * A null onLoaded silently drops the loaded ad.
     */
    private static final void invokeLoadCallback(
        Function1<? super NativeAd, Unit> function1,
        NativeAd nativeAd
    ) {
        if (function1 != null) {
            function1.invoke(nativeAd);
        }
    }

    public final NativeAdLoader getInstance() {
        return instance;
    }

    /**
     * Start loading a native ad.
     *
     * @param context  the context
     * @param enabled  whether the ad should be loaded
     * @param nativeId the native ad unit id
     * @param onLoaded optional callback invoked when the ad is ready
     * @param onLoadFail optional callback invoked when the ad fails to load or is disabled
     */
    public final void loadNativeAd(
        Context context,
        boolean enabled,
        String nativeId,
        Function1<? super NativeAd, Unit> onLoaded,
        Function0<Unit> onLoadFail
    ) {
        // When disabled, onLoadFail runs synchronously and no request is made.
        if (!enabled) {
            if (onLoadFail != null) {
                onLoadFail.invoke();
            }
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(context, nativeId);
            // Success is reported only here, and onLoaded runs for each ad the loader delivers.
            builder.forNativeAd(nativeAd -> invokeLoadCallback(onLoaded , nativeAd));
            // Failures reach only onLoadFail, through LoadFailureListener.
            builder.withAdListener(new LoadFailureListener(onLoadFail));
            AdLoader adLoader = builder.build();
            // A default request with no extras or targeting.
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }
}
