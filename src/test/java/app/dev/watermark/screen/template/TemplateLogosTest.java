/*
 * Drives TemplateLogosActivity as reached from a real app start. open() starts the server, resets
 * rewarded ads, follows the splash to MainActivity and waits for its static logosResponse. It then
 * lets the caller start the templates screen from home and waits for five tabs and a four-cell
 * grid on the resumed page. waitFor mixes real sleeps with looper advances because fetches run on
 * other threads, and unlike Panels.until it asserts at the end. cell reads the adapter's private
 * items list by reflection to find a VIP or free template.
 */
package app.dev.watermark.screen.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.AppStartTest;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.screen.splash.SplashActivity;
import app.dev.watermark.screen.template.list.TemplateLogoAdapter;

import com.android.billingclient.api.BillingClient;
import com.logomaker.ff.gs.R;

import core.lib.shared.model.template.SelectionResultCallback;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.RewardAds;
import testsupport.TestServer;

/** The templates screen from the app's start: topics as tabs, a topic's grid, a tap on a VIP, a free or a paid template. */
@RunWith(RobolectricTestRunner.class)
public class TemplateLogosTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 steps of a 20 ms real sleep plus a 50 ms clock advance: about 4 s of real time
        // and 10 s of app time. The condition is checked before each step, and a final assertTrue
        // makes a timeout fail here.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Boots through the splash to the home screen, lets it open the templates screen, and waits for the first grid. */
    private TemplateLogosActivity open(Consumer<MainActivity> fromHome) throws Exception {
        TestServer.start();
        RewardAds.forget();
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent starts the splash the way a launcher would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent home = AppStartTest.followSplash(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // logosResponse is a static field filled by the home screen; tests may clear it before
        // opening the templates screen.
        waitFor(() -> MainActivity.logosResponse != null);
        fromHome.accept(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        TemplateLogosActivity activity = Robolectric.buildActivity(TemplateLogosActivity.class, intent).setup().get();
        // grid() is called twice in the condition; the null check on the first result guards the
        // second call.
        waitFor(() -> activity.tabLayout.getTabCount() == 5 && grid(activity) != null && grid(activity).getChildCount() == 4);
        return activity;
    }

    private static RecyclerView grid(TemplateLogosActivity activity) {
        // The shown page is taken to be the first resumed fragment; it is null before any page has
        // resumed or while that page has no view.
        TemplateDetailsFragment page = (TemplateDetailsFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.isResumed()).findFirst().orElse(null);
        return page == null || page.getView() == null ? null : page.reTemplates;
    }

    /** The grid cell of the shown topic's first VIP (or free) template; the home screen may load its topics again meanwhile. */
    @SuppressWarnings("unchecked")
    private static View cell(TemplateLogosActivity activity, boolean vip) throws Exception {
        Field items = TemplateLogoAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        // The private field "items" is read by reflection; renaming it in TemplateLogoAdapter
        // makes getDeclaredField throw NoSuchFieldException.
        List<SelectionResultCallback> shown = (List<SelectionResultCallback>) items.get(grid(activity).getAdapter());
        int i = 0;
        // The first template whose vip flag matches is found. This assumes the shown topic has
        // one; otherwise get throws IndexOutOfBoundsException.
        while (shown.get(i).vip != vip) {
            i++;
        }
        // The adapter index is used as the child index; open waited for exactly four laid-out
        // children.
        return grid(activity).getChildAt(i);
    }

    @Test
    public void topicsAreTabsWithAColumnSpinnerAndABlankCanvasButton() throws Exception {
        TemplateLogosActivity activity = open(main -> {
            MainActivity.logosResponse = null; // the screen then loads the topics itself
            main.openTemplateLogos();
        });
        assertEquals("BUSINESS", activity.tabLayout.getTabAt(0).getText().toString());
        // Spinner entry 1 switches the grid to three columns, which the wait below confirms
        // through the span count.
        activity.spinnerCount.setSelection(1);
        waitFor(() -> ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount() == 3);

        // The floating button starts the editor for result on a blank 1920x1920 canvas with
        // request code 845.
        activity.floatingActionButton.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1920, editor.intent.getIntExtra("width_key", 0));
        assertEquals(1920, editor.intent.getIntExtra("height_key", 0));
        assertEquals(845, editor.requestCode);
        // Back first closes the shown topic's page, then leaves.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Idling between the two Back presses lets the closing page finish before the second press
        // leaves.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seeAllShowsThatTopicAndBackLeaves() throws Exception {
        // The home screen opens topic 3 directly, so the pager starts on page 3 and a single Back
        // finishes.
        TemplateLogosActivity activity = open(main -> main.openTopicTemplate(MainActivity.logosResponse.topics.get(3)));
        assertEquals(3, activity.viewpager.getCurrentItem());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVipTemplateForAnUnpaidUserOpensThePurchaseScreenAndCancellingOffersTheRewardedAd() throws Exception {
        TemplateLogosActivity activity = open(MainActivity::openTemplateLogos);
        // A free cell hides its VIP badge with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, cell(activity, false).findViewById(R.id.imvVip).getVisibility());
        assertEquals(View.VISIBLE, cell(activity, true).findViewById(R.id.imvVip).getVisibility());
        cell(activity, true).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IAPActivity.class.getName(), purchase.intent.getComponent().getClassName());
        // For an unpaid user, a VIP template starts IAPActivity for result with request code 9.
        assertEquals(9, purchase.requestCode);

        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling offers the rewarded ad; the ad stand-in doesn't fill, so "not available".
        assertFalse(activity.awaitingUnlockResult);
        RewardAds.watchUntilNotAvailable();
    }

    @Test
    public void aPaidUserOpensAVipTemplateWithoutThePurchaseScreen() throws Exception {
        // The purchase is recorded before open, so the VIP cell is bound without its badge and a
        // tap starts no purchase screen.
        BillingClient.recordPurchaseForTest("buy_life_time", "inapp");
        TemplateLogosActivity activity = open(MainActivity::openTemplateLogos);
        assertEquals(View.INVISIBLE, cell(activity, true).findViewById(R.id.imvVip).getVisibility());
        cell(activity, true).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFreeTemplateIsFetchedAndStopsAtTheLicenceCheck() throws Exception {
        TemplateLogosActivity activity = open(MainActivity::openTemplateLogos);
        // Dialogs and toasts shown while booting through home are cleared, so only what the tap
        // causes is seen.
        ShadowDialog.reset();
        ShadowToast.reset();
        cell(activity, false).performClick();
        // A fixed 40 steps (about 1 s real, 2 s of clock) with no condition to poll, since the
        // expected outcome is that nothing appears.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The licence refuses: no progress, no editor, no message.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }
}
