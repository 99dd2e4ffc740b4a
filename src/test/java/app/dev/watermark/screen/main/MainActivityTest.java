/*
 * Checks the home screen against the test server's data. setUp starts the server and grants media
 * permissions; waitUntil alternates running the main looper and sleeping until background work
 * lands, and startMain uses it to wait for the topic rows. The tests then tap templates, drawer
 * entries and buttons, and read the next started activity, its extras and the dialogs shown.
 * Robolectric records started intents in a list, and each getNextStartedActivity call removes one,
 * so tests take every start they cause to keep later checks about later starts only. Preferences
 * and recorded purchases set before startMain decide what the screen shows.
 */
package app.dev.watermark.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.screen.admin.PushAdminActivity;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.format.FormatFragment;
import app.dev.watermark.screen.crossads.CrossNewActivity;
import app.dev.watermark.screen.crossads.WatermarkAdActivity;
import app.dev.watermark.screen.esport.EsportActivity;
import app.dev.watermark.screen.faq.FAQActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.main.languageset.LanguageActivity;
import app.dev.watermark.screen.my_project.MyProjectActivity;
import app.dev.watermark.screen.save.SavedActivity;
import app.dev.watermark.screen.store.StoreActivity;
import app.dev.watermark.screen.template.TemplateLogosActivity;
import app.dev.watermark.util.AppPaths;
import app.dev.watermark.util.AppPreferences;
import app.dev.watermark.util.PrefsHelper;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.logomaker.ff.gs.R;
import com.smarteist.autoimageslider.SliderView;

import core.lib.shared.model.template.SelectionResultCallback;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import testsupport.BoundClicks;
import testsupport.RewardAds;
import testsupport.TestServer;

/** The home screen on the stand-in server's data: its lists, template taps, drawer, buttons, editor returns. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The test application, used for permissions, preferences, restarts and system services.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        BoundClicks.enable();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /**
     * Polls up to 200 times, running the main looper and then sleeping 50 ms, about 10 s in all,
     * so posted callbacks run while background loads finish; the final assert fails the test if
     * the condition never held.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The home screen once its topic rows (and the stickers row) have arrived from the server. */
    private MainActivity startMain() throws InterruptedException {
        // Waits for six rows with at least one laid out, since the tests read child 0 and its
        // views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView topics = main.findViewById(R.id.reTopicTemplate);
        waitUntil(() -> topics.getAdapter().getItemCount() == 6 && topics.getChildCount() > 0);
        return main;
    }

    /**
     * Clicks, then runs the main looper so what the click posts has happened before the caller
     * checks.
     */
    private static View click(Activity activity, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Runs the frames of the drawer's slide (Robolectric draws none). */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms, about one second; each computeScroll moves the drawer one step of
        // its slide.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Taps, in the first topic row, the first template that is (or is not) VIP. */
    private static void tapTemplate(MainActivity main, boolean vip) {
        // The first four results of topic 0 are shown as imv1 to imv4 in row 0; the loop taps the
        // first whose vip flag matches and fails if none of the four does.
        List<SelectionResultCallback> results = MainActivity.logosResponse.topics.get(0).results;
        int[] images = {R.id.imv1, R.id.imv2, R.id.imv3, R.id.imv4};
        View row = ((RecyclerView) main.findViewById(R.id.reTopicTemplate)).getChildAt(0);
        for (int i = 0; i < images.length; i++) {
            if (results.get(i).vip == vip) {
                click(main, row.findViewById(images[i]));
                return;
            }
        }
        throw new AssertionError("no such template in the first row");
    }

    @Test
    @Config(qualifiers = "fr")
    public void homeShowsTopicsTrendingRowBannersAndFromTheFourthLoadWhatsNew() throws Exception {
        // Each opening loads the bundled copy of logos.json, then the server's: two loads.
        waitUntil(() -> AppPaths.logosJsonPath != null && new File(AppPaths.logosJsonPath).exists());
        // Starting at 1, the first opening's two loads bring the counter to 3, asserted below, so
        // the sheet is not shown yet; the second opening reaches the fourth load and the sheet
        // appears.
        AppPreferences.getInstance(app).putInt("KEY_SHOW_WHAT_NEW_LOGO", 1);
        MainActivity main = startMain();
        View firstRow = ((RecyclerView) main.findViewById(R.id.reTopicTemplate)).getChildAt(0);
        // Under the fr qualifier the first topic's title comes in French.
        assertEquals("ENTREPRISE", ((TextView) firstRow.findViewById(R.id.tvKind)).getText().toString());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.reTopicTemplateRecomment)).getAdapter().getItemCount());
        SliderView slider = main.findViewById(R.id.slider);
        // The slider's first child is its ViewPager, holding three banner pages.
        assertEquals(3, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());
        assertEquals(3, AppPreferences.getInstance(app).getInt("KEY_SHOW_WHAT_NEW_LOGO", 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        startMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSavedLanguageShowsInTheHomeRowsAfterTheAppStartsAgain() throws Exception {
        // The language is saved as a preference and app.onCreate runs again, as on a new start, so
        // the rows come in Spanish.
        PrefsHelper.putStringPref(app, "language", "es");
        app.onCreate();
        View firstRow = ((RecyclerView) startMain().findViewById(R.id.reTopicTemplate)).getChildAt(0);
        assertEquals("NEGOCIOS", ((TextView) firstRow.findViewById(R.id.tvKind)).getText().toString());
    }

    @Test
    public void aFreeTemplateDownloadsAndOpensInTheEditor() throws Exception {
        MainActivity main = startMain();
        tapTemplate(main, false);
        // The template downloads before the editor starts, so this waits for the start; it is a
        // start for result with action 3 and a project path under project_data.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("what_action_from_intent", 0));
        assertTrue(editor.getStringExtra("path_project").contains("project_data"));
    }

    @Test
    public void aVipTemplateAsksAnUnpaidUserToBuyAndCancellingOffersTheRewardedAd() throws Exception {
        RewardAds.forget();
        MainActivity main = startMain();
        tapTemplate(main, true);
        // An unpaid user is sent to the premium screen with request code 9.
        ShadowActivity.IntentForResult iap = shadowOf(main).getNextStartedActivityForResult();
        // The same start also sits in the plain started list; taking it here keeps the final
        // assertNull about later starts only.
        shadowOf(main).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), iap.intent.getComponent().getClassName());
        assertEquals(9, iap.requestCode);
        // Answering the request with RESULT_CANCELED leads on to the reward offer.
        shadowOf(main).receiveResult(iap.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The offer; the ad stand-in doesn't fill, so "not available" and no template.
        RewardAds.watchUntilNotAvailable();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aVipTemplateOpensAtOnceForABuyer() throws Exception {
        // Recorded before startMain, so the home screen already knows the buyer: the premium
        // button is INVISIBLE and the VIP template goes straight to the editor.
        BillingClient.recordPurchaseForTest("buy_life_time", "inapp");
        MainActivity main = startMain();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_go_premium).getVisibility());
        tapTemplate(main, true);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(CreateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineATemplateTapOffersARetry() throws Exception {
        MainActivity main = startMain();
        // With no active network the tap shows a dialog with a retry; retrying while still offline
        // shows the retry again and starts no screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapTemplate(main, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.txt_try));
        click(main, dialog.findViewById(R.id.txt_try));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_try));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerAndButtonsLeadToTheirPlaces() throws Exception {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The menu buttons open and close the drawer; settle runs its slide so isDrawerOpen
        // reflects where it ended.
        click(main, main.findViewById(R.id.btnMenu));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        click(main, main.findViewById(R.id.btnCloseMenu));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Each view id with the screen its click must start.
        Object[][] places = {
                {R.id.btn_update, FAQActivity.class}, {R.id.img_help, FAQActivity.class},
                {R.id.img_gift_ad, WatermarkAdActivity.class}, {R.id.layout_custom_size, CreateActivity.class},
                {R.id.layout_cteate_watermark, CreateActivity.class}, {R.id.layout_esport, EsportActivity.class},
                {R.id.layout_go_premium, IAPActivity.class}, {R.id.layout_try_now, IAPActivity.class},
                {R.id.layout_language, LanguageActivity.class}, {R.id.layout_more_app, CrossNewActivity.class},
                {R.id.layout_saved, SavedActivity.class}, {R.id.ll_my_project, MyProjectActivity.class},
                {R.id.tvSeeAllRecent, MyProjectActivity.class}, {R.id.ll_more_app, TemplateLogosActivity.class}};
        // Every click is checked against its own start, and the resource entry name is the failure
        // message, so a failing entry names its view.
        for (Object[] place : places) {
            click(main, main.findViewById((Integer) place[0]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(main.getResources().getResourceEntryName((Integer) place[0]),
                    ((Class<?>) place[1]).getName(), next.getComponent().getClassName());
        }

        View firstRow = ((RecyclerView) main.findViewById(R.id.reTopicTemplate)).getChildAt(0);
        // A row's see all opens the template list with action 7.
        click(main, firstRow.findViewById(R.id.tvSeeAll));
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateLogosActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(7, topic.getIntExtra("what_action_from_intent", 0));
        RecyclerView rows = main.findViewById(R.id.reTopicTemplate);
        // Position 5 is the last of the six rows; its function button opens the store.
        click(main, rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.itemFunction));
        assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A long press on help, unlike the click checked above, opens the push admin screen.
        main.findViewById(R.id.img_help).performLongClick();
        assertEquals(PushAdminActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each of these three starts a chooser.
        for (int id : new int[]{R.id.btn_our_app, R.id.btn_share, R.id.layout_require}) {
            click(main, main.findViewById(id));
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        }
        // The policy button opens an https link with ACTION_VIEW; a browser is registered first so
        // the link has an activity to resolve to.
        registerBrowser();
        click(main, main.findViewById(R.id.btn_policy));
        assertEquals("https://chat.example/join", shadowOf(main).getNextStartedActivity().getDataString());

        // This button starts no activity; it puts FormatFragment in the fragment container.
        click(main, main.findViewById(R.id.floating_create_logo));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FormatFragment);
    }

    @Test
    public void afterTheEditorSavesTheRateDialogShowsEverySecondTimeAndAfterAGoodRatingTheShareEveryThird() throws Exception {
        MainActivity main = startMain();
        // The rate dialog, known by its layout_excellent view, shows after the second save and not
        // after the first.
        for (int save = 1; save <= 2; save++) {
            returnFromEditor(main);
            assertEquals(save == 2, ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.layout_excellent) != null);
        }
        // Once a good rating is recorded, the third save that follows starts a share chooser and
        // the first two start none.
        AppPreferences.getInstance(app).putBoolean("RATE_GOOD_EXCELLENT", true);
        for (int save = 1; save <= 3; save++) {
            returnFromEditor(main);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(save == 3, next != null && Intent.ACTION_CHOOSER.equals(next.getAction()));
        }
    }

    private void registerBrowser() throws Exception {
        // An IntentFilter with no data scheme matches only intents without data, so the bare
        // filter answers plain VIEW intents and the https copy answers web links, both for the one
        // activity.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter bare = new IntentFilter(Intent.ACTION_VIEW);
        bare.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter web = new IntentFilter(bare);
        web.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, bare);
        packageManager.addIntentFilterForActivity(browser, web);
    }

    private void returnFromEditor(MainActivity main) {
        // Opens the editor from the create watermark button and answers it with RESULT_OK, as
        // after a save; taking the start off the list leaves only what the result triggers for the
        // caller.
        click(main, main.findViewById(R.id.layout_cteate_watermark));
        Intent editor = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
