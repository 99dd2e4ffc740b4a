/*
 * Checks the premium screen against a billing client whose purchases the test can record. open()
 * sets the screen up and runs the queued main-thread work, so prices and purchase state have
 * reached the views before any assertion. One test reads the prices, taps both purchase buttons
 * without a purchase completing, and follows help and back; the other records purchases before
 * opening and checks the purchased flag, the check marks and the result code.
 */
package app.dev.watermark.screen.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.dev.watermark.screen.faq.FAQActivity;

import com.android.billingclient.api.BillingClient;
import com.logomaker.ff.gs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.BoundClicks;

/** The premium screen with the billing stand-in: prices, a purchase that doesn't complete, help, and a recorded purchase. */
@RunWith(RobolectricTestRunner.class)
public class IAPActivityTest {

    @Before
    public void enableBoundClicks() {
        BoundClicks.enable();
    }

    /**
     * Running the main looper after setup lets the billing answers fill the views before a test
     * reads them.
     */
    private static IAPActivity open() {
        IAPActivity activity = Robolectric.setupActivity(IAPActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePricesAndTheUserStaysUnpaidWhenThePurchaseDoesNotComplete() {
        IAPActivity activity = open();
        // Both prices are shown with a leading space; the monthly one ends in /month.
        assertEquals(" $9.99", activity.txtPrice.getText().toString());
        assertEquals(" $2.99/month", activity.txtPriceMonthly.getText().toString());

        // Neither purchase completes, so the user stays unpaid and the lifetime mark stays hidden.
        activity.findViewById(R.id.layout_buy_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layout_buy_now_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PurchaseManager.getInstance().isPurchased(activity));
        assertEquals(View.GONE, activity.imgLifeTime.getVisibility());

        activity.findViewById(R.id.txt_help).performClick();
        assertEquals(FAQActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Leaving unpaid gives RESULT_CANCELED; the second test gets RESULT_OK once a purchase is
        // recorded.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRecordedPurchaseSetsTheFlagsAndTheCheckMarks() {
        // Recorded before the screen opens, so its first query already finds the monthly
        // subscription and only the monthly mark shows.
        BillingClient.recordPurchaseForTest("key_monthly_2", "subs");
        IAPActivity activity = open();
        assertTrue(PurchaseManager.getInstance().isPurchased(activity));
        assertEquals(View.VISIBLE, activity.imgMonthlyPlan.getVisibility());
        assertEquals(View.GONE, activity.imgLifeTime.getVisibility());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A lifetime purchase recorded later shows its mark on a freshly opened screen.
        BillingClient.recordPurchaseForTest("buy_life_time", "inapp");
        assertEquals(View.VISIBLE, open().imgLifeTime.getVisibility());
    }
}
