/*
 * Handles a rewarded ad leaving the screen, whether dismissed or failed to show: it clears the
 * manager's ad, reports the rewarded flag to the manager's callback and starts the next load.
 * Other full-screen events do nothing.
 */
package app.dev.watermark.screen.iap;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardAdCallbacks extends FullScreenContentCallback {
    final RewardLoadCallback loadCallback;

    RewardAdCallbacks(RewardLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdShowedFullScreenContent() {

    }

    // Reports the reward result and loads the next ad.
    @Override
    public void onAdDismissedFullScreenContent() {
        // A shown ad can't be used again, so the reference is dropped before reloading;
        // loadRewardAd resets rewarded to false, which is why the result is reported before that
        // call.
        loadCallback.instance.rewardedAd = null;
        loadCallback.instance.rewardCallback.onRewardResult(loadCallback.instance.rewarded);

        loadCallback.instance.loadRewardAd(loadCallback.context);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show follows the same sequence as a dismissal and is reported through
        // onRewardResult with the current flag, not through onAdFailed.
        loadCallback.instance.rewardedAd = null;
        loadCallback.instance.rewardCallback.onRewardResult(loadCallback.instance.rewarded);

        loadCallback.instance.loadRewardAd(loadCallback.context);
    }
}
