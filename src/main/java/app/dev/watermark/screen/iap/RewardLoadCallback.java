/*
 * Receives the outcome of each rewarded-ad load for the manager and stores the new ad, or null, on
 * it. If the user is waiting on the loading dialog and has not cancelled, a loaded ad is shown at
 * once and a failure is reported through onAdFailed; the loading dialog is closed in both cases.
 */
package app.dev.watermark.screen.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardLoadCallback extends RewardedAdLoadCallback {

    final
    RewardAdManager instance;
    final
    Context context;

    RewardLoadCallback(RewardAdManager instance, Context context) {
        this.instance = instance;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        instance.rewardedAd = null;
        // adFailed stays set, so later offer dialogs are skipped.
        instance.adFailed = true;

        // Only a pending request that was not cancelled gets a reaction, and both flags are
        // cleared for the next request.
        if (instance.loadingShown && !instance.loadingCancelled) {

            instance.loadingShown = false;
            instance.loadingCancelled = false;
            instance.rewardCallback.onAdFailed();

            if (instance.loadingDialog != null && instance.loadingDialog.isShowing()) {
                instance.loadingDialog.dismiss();
                instance.loadingDialog = null;
            }
        }

        Bundle errorParam = new Bundle();
        errorParam.putInt("errorCode", adError.getCode());
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        instance.rewardedAd = ad;

        if (instance.loadingShown && !instance.loadingCancelled) {
            instance.loadingShown = false;
            instance.loadingCancelled = false;

            // The stored context must be an Activity for show; the listener sets rewarded when the
            // user earns the reward.
            instance.rewardedAd.show(((Activity) context), new UserEarnedRewardListener(this));

            if (instance.loadingDialog != null && instance.loadingDialog.isShowing()) {
                instance.loadingDialog.dismiss();
                instance.loadingDialog = null;
            }
        }

        // Every loaded ad gets the full-screen callback, whether it is shown now or later, so
        // closing it reports the result and starts a reload.
        instance.rewardedAd.setFullScreenContentCallback(new RewardAdCallbacks(this));
    }
}
