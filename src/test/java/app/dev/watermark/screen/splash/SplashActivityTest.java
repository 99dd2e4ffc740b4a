/*
 * Builds SplashActivity under two billing states and checks where it navigates. Without a
 * purchase, the first looper idle starts nothing and shows layout_progress. Only
 * AppStartTest.followSplash, which must take at least 500 ms of wall-clock time, then yields the
 * MainActivity intent. With a purchase recorded through BillingClient.recordPurchaseForTest before
 * the activity is built, MainActivity is already started after setup and one idle, and the splash
 * is finishing.
 */
package app.dev.watermark.screen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.dev.watermark.AppStartTest;
import app.dev.watermark.screen.iap.PurchaseManager;

import com.android.billingclient.api.BillingClient;
import com.logomaker.ff.gs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash: an unpaid user waits out the interstitial; a paid one goes straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void unpaidUserGoesThroughTheAdWait() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PurchaseManager.getInstance().isPurchased(splash));
        // Nothing started yet shows that the ad wait, not setup, decides when navigation happens.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.GONE, splash.findViewById(R.id.layout_first_splash).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_progress).getVisibility());

        // Real elapsed time around followSplash is measured; only a lower bound of 500 ms is
        // asserted.
        long start = System.currentTimeMillis();
        Intent next = AppStartTest.followSplash(splash);
        assertTrue(System.currentTimeMillis() - start >= 500);
        assertEquals("app.dev.watermark.screen.main.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void recordedPurchaseGoesStraightToMain() {
        // The purchase is recorded before the activity is built, so PurchaseManager already
        // reports it when the splash decides where to go.
        BillingClient.recordPurchaseForTest("buy_life_time", "inapp");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PurchaseManager.getInstance().isPurchased(splash));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("app.dev.watermark.screen.main.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
