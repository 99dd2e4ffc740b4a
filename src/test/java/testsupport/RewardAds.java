/*
 * Two helpers for the rewarded-ad offer. One clears RewardAdManager's static instance field by
 * reflection, so a screen builds a fresh manager. The other clicks through the offer and checks
 * each dialog that follows as the main looper's clock moves on. watchUntilNotAvailable needs the
 * offer to be the latest dialog.
 */
package testsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import app.dev.watermark.screen.iap.RewardAdManager;

import com.logomaker.ff.gs.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** The rewarded-ad offer after a cancelled purchase; the ad stand-in answers "no fill" 1.5 s after the manager's load. */
public final class RewardAds {
    private RewardAds() {
    }

    /** Drops RewardAdManager's one instance (a new process starts without one): the next screen's manager loads anew. */
    public static void forget() {
        try {
            Field instance = RewardAdManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null target works because instance is static.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** With the offer on screen: "watch now" shows the loading dialog; when the no-fill arrives, "not available" shows. */
    public static void watchUntilNotAvailable() {
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.layout_watch_now).performClick();
        // getLatestDialog now gives the dialog the click opened; the tvCancel check confirms it is
        // the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.tvCancel));
        // Two seconds covers the 1.5 s delay that RewardedAd.load posts. Less would leave the
        // loading dialog still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        Dialog notAvailable = ShadowDialog.getLatestDialog();
        assertTrue(notAvailable.isShowing());
        assertNotNull(notAvailable.findViewById(R.id.txt_ok));
    }
}
