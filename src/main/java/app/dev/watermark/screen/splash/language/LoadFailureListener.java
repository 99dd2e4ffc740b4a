package app.dev.watermark.screen.splash.language;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Adapter that forwards native ad load failures to a {@link Function0} callback.
 *
 * <p>Extends {@link AdListener} and invokes the provided callback when the SDK reports
 * that the ad failed to load.</p>
 */
public final class LoadFailureListener extends AdListener {

    /**
     * May be null, in which case load failures are ignored.
     */
    final Function0<Unit> callback;

    LoadFailureListener(Function0<Unit> function0) {
        this.callback = function0;
    }

    /**
     * Only load failure is forwarded. Other AdListener events keep their default behavior.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        Function0<Unit> callback = this.callback;

        if (callback != null) {
            callback.invoke();
        }
    }
}
