/*
 * Checks the rewarded-ad offer dialog when the ad never loads, and that a buyer is offered
 * nothing. The manager is a per-process instance, so it is dropped before and after every test. A
 * callback writes each report into a list, and the tests compare that list and the dialogs
 * Robolectric saw, after the main looper has run past the ad's answer.
 */
package app.dev.watermark.screen.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.logomaker.ff.gs.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.RewardAds;

/** "Watch an ad to unlock once": the ad stand-in answers "no fill" after 1.5 s, so the dialog's failure path runs. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {
    /**
     * Reports in the order they arrive, so a test checks both what was heard and that nothing else
     * was.
     */
    private final List<String> heard = new ArrayList<>();
    private final RewardAdManager.RewardCallback callback = new RewardAdManager.RewardCallback() {
        @Override
        public void onAdFailed() {
            heard.add("failed");
        }

        @Override
        public void onRewardResult(boolean rewarded) {
            heard.add("reward " + rewarded);
        }
    };

    /** The manager is one instance per process; each test here, and each test after, starts with a new one. */
    @Before
    @After
    public void forgetTheSharedInstance() {
        RewardAds.forget();
    }

    @Test
    public void watchingWhileTheAdFailsToLoadReportsTheFailureAndOffersNoMore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RewardAdManager manager = RewardAdManager.getInstance(activity, "Unlock", "once");
        // The first dialog is the offer; tapping watch now opens a second, separate loading
        // dialog.
        manager.showRewardDialog(activity, "https://cdn.example/thumb.png", callback);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.layout_watch_now).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != offer && loading.isShowing());

        // Two seconds of looper time runs past the 1.5 s no-fill answer: only onAdFailed is heard,
        // no onRewardResult, and the loading dialog is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("failed"), heard);
        assertFalse(loading.isShowing());

        // Asking again opens no new dialog: the latest one is still the dismissed loading dialog.
        manager.showRewardDialog(activity, "https://cdn.example/thumb.png", callback);
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPurchasedUserIsOfferedNoAd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With the lifetime flag in preferences, showRewardDialog creates no dialog at all, so
        // getLatestDialog stays null, and no callback fires.
        app.dev.watermark.util.AppPreferences.getInstance(activity).putBoolean("PRE_BUY_LIFE_TIME", true);
        RewardAdManager.getInstance(activity, "Unlock", "once").showRewardDialog(activity, "", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(heard.isEmpty());
    }
}
