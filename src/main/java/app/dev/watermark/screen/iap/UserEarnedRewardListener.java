package app.dev.watermark.screen.iap;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

// Marks the reward as earned once the user has watched the ad.
class UserEarnedRewardListener implements OnUserEarnedRewardListener {
    final RewardLoadCallback loadCallback;

    UserEarnedRewardListener(RewardLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onUserEarnedReward(RewardItem _ignoredRewardItem) {
        // Stays true until the next loadRewardAd resets it.
        loadCallback.instance.rewarded = true;
    }
}
