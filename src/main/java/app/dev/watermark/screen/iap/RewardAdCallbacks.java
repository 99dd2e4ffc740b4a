package app.dev.watermark.screen.iap;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardAdCallbacks extends FullScreenContentCallback {
    final RewardLoadCallback loadCallback;

    RewardAdCallbacks(RewardLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {

    }

    // Reports the reward result and loads the next ad.
    @Override
    public void b() {
        // Cleared so showRewardAd falls back to the loading dialog until the reload completes.
        loadCallback.instance.rewardedAd = null;
        // Must run before loadRewardAd, which resets rewarded to false.
        loadCallback.instance.rewardCallback.onRewardResult(loadCallback.instance.rewarded);

        loadCallback.instance.loadRewardAd(loadCallback.context);
    }

    @Override
    public void a() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // No reload and no callback here; rewardedAd stays null until another load runs.
        loadCallback.instance.rewardedAd = null;
    }
}
