// Stand-in for Google Mobile Ads' MobileAds: no ad service here; initialising just reports completion.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The status is empty here; the real one maps each mediation adapter to its state.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /**
     * Stand-in only (not in the real SDK): answers a load with "no fill" on the main looper, as the
     * real SDK does when no ad is served.
     */
    public static void answerNoFill(Consumer<LoadAdError> receiver) {
        new Handler(Looper.getMainLooper()).post(
                () -> receiver.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }
}
