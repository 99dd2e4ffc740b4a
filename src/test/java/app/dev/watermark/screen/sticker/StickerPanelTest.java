/*
 * Exercises the editor's sticker panel against the local test server. setUp starts the server
 * before the editor and keeps the llContainer canvas, whose child count is how the tests see
 * stickers being added. The tests cover the local "mine" folder, category order and search, a VIP
 * sticker through the purchase and rewarded-ad paths, downloading a whole category, a missing
 * sticker, and opening the editor from intents. Most steps wait through Panels.until or soon
 * because downloads run on real threads. AppState.fallbackLanguage and recorded purchases are
 * static state set before the code under test reads them.
 */
package app.dev.watermark.screen.sticker;

import static app.dev.watermark.screen.sticker.Panels.openStickers;
import static app.dev.watermark.screen.sticker.Panels.page;
import static app.dev.watermark.screen.sticker.Panels.press;
import static app.dev.watermark.screen.sticker.Panels.soon;
import static app.dev.watermark.screen.sticker.Panels.tap;
import static app.dev.watermark.screen.sticker.Panels.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.dev.watermark.data.remote.multi_language.MultiLanguageResponse;
import app.dev.watermark.data.remote.sticker.StickerModel;
import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.state.AppState;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.logomaker.ff.gs.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.Editor;
import testsupport.RewardAds;
import testsupport.TestServer;

/** The editor's sticker panel on the stand-in server's stickers.json. */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    private CreateActivity editor;
    private ViewGroup canvas;

    @Before
    public void setUp() {
        TestServer.start();
        editor = Editor.start(1080, 1080);
        canvas = editor.findViewById(R.id.llContainer);
    }

    @Test
    public void aFreeStickerIsDownloadedAndAddedToTheCanvas() throws Exception {
        // A bundled asset is copied into filesDir/stickers/mine before the panel opens, so the
        // "mine" page lists exactly that one file.
        File mine = new File(editor.getFilesDir(), "stickers/mine");
        mine.mkdirs();
        Files.copy(editor.getAssets().open("stickers/basic/dot.png"), new File(mine, "dot.png").toPath());
        StickerFragment panel = openStickers(editor);
        assertEquals(1, page(panel, "mine").adapter.getItemCount());
        List<String> keys = new ArrayList<>();
        for (StickerCategory category : panel.categoryAdapter.getCategories()) {
            keys.add(category.key);
        }
        // Only the relative order of badges and shapes is checked, not their positions.
        assertTrue(keys.indexOf("badges") < keys.indexOf("shapes"));
        StickerChildFragment shapes = page(panel, "shapes");
        tap(shapes.reSticker, 0);
        until(() -> canvas.getChildCount() == 1);
        assertEquals(1, canvas.getChildCount());
        // The tapped sticker is saved to filesDir/stickers/shapes/red_oval.png on its way onto the
        // canvas.
        assertTrue(new File(editor.getFilesDir(), "stickers/shapes/red_oval.png").isFile());
        assertFalse(panel.isVisible());
    }

    @Test
    public void searchKeepsTheCategoriesWhoseTranslatedNameContainsTheWords() {
        StickerFragment panel = openStickers(editor);
        panel.btnSeeCategory.performClick();
        // Upper-case "HAP" still leaves only "shapes", so matching ignores case and can fall
        // inside a word.
        panel.edSearch.setText("HAP");
        until(() -> panel.categoryAdapter.getItemCount() == 1);
        assertEquals("shapes", panel.categoryAdapter.getCategories().get(0).key);
        panel.edSearch.setText("zzz");
        until(() -> panel.categoryAdapter.getItemCount() == 0);
        // With no category left, the lottieEmpty view is shown.
        assertEquals(View.VISIBLE, panel.lottieEmpty.getVisibility());
    }

    @Test
    public void categoriesSortByTranslatedNameNotByKey() {
        // Gives the "zoo" key the English name "Animals". Sorted by name it then comes first
        // (Animals, badges, shapes), where sorting by key would put it last. The static field is
        // set back to null at the end of the test.
        AppState.fallbackLanguage = new Gson().fromJson("{\"data\":[{\"default_name\":\"zoo\",\"multi_language\":"
                + "[{\"country\":\"en\",\"name\":\"Animals\"}]}]}", MultiLanguageResponse.class);
        List<StickerCategory> categories = new ArrayList<>(Arrays.asList(
                new StickerCategory("shapes", false), new StickerCategory("zoo", false), new StickerCategory("badges", true)));
        Collections.sort(categories, new StickerNameComparator());
        assertEquals(Arrays.asList("zoo", "badges", "shapes"),
                Arrays.asList(categories.get(0).key, categories.get(1).key, categories.get(2).key));
        AppState.fallbackLanguage = null;
    }

    @Test
    public void aVipStickerAsksUnpaidUsersToBuyThenOffersTheAdAndIsAddedOncePaid() {
        RewardAds.forget(); // the panel's pages make the manager, whose ad load answers 1.5 s later
        // The panel is opened with only a plain looper idle and polled with soon, so little clock
        // time passes and the ad load answering after 1.5 s has not arrived before the purchase
        // and offer steps.
        editor.findViewById(R.id.llSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        // stickerPagerAdapter is checked first because polling can start before the fragment has
        // created it.
        soon(() -> panel.stickerPagerAdapter != null && page(panel, "shapes") != null && page(panel, "shapes").adapter.getItemCount() == 5);
        StickerChildFragment shapes = page(panel, "shapes");
        // Cell 4 of "shapes" is a VIP sticker: for an unpaid user, tapping it starts IAPActivity
        // for result instead of adding anything.
        press(shapes.reSticker, 4);
        ShadowActivity.IntentForResult purchase = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(IAPActivity.class.getName(), purchase.intent.getComponent().getClassName());
        // Cancelled purchase: the rewarded-ad offer, which the ad stand-in can't fill: "not available", nothing added.
        shadowOf(editor).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        RewardAds.watchUntilNotAvailable();
        // After the cancelled purchase and the ad offer, the canvas is still empty.
        assertEquals(0, canvas.getChildCount());

        // A recorded purchase alone does not add the sticker: the next tap still starts
        // IAPActivity. Building that activity lets PurchaseManager pick up the purchase, and its
        // result must reach the editor before the third tap adds the sticker.
        BillingClient.recordPurchaseForTest("buy_life_time", "inapp");
        tap(shapes.reSticker, 4);
        purchase = shadowOf(editor).getNextStartedActivityForResult();
        IAPActivity iap = Robolectric.buildActivity(IAPActivity.class, purchase.intent).setup().get();
        until(() -> app.dev.watermark.screen.iap.PurchaseManager.getInstance().isPurchased(iap));
        // Back in IAPActivity sets the result code and intent that are then handed to the editor.
        iap.onBackPressed();
        shadowOf(editor).receiveResult(purchase.intent, shadowOf(iap).getResultCode(), shadowOf(iap).getResultIntent());
        tap(shapes.reSticker, 4);
        until(() -> canvas.getChildCount() == 1);
        assertEquals(1, canvas.getChildCount());
    }

    @Test
    public void downloadCategoryFetchesEveryStickerOfThePage() {
        StickerFragment panel = openStickers(editor);
        // page selects "shapes", and Editor.idle lets it settle before llLogo fetches every
        // sticker of the shown page.
        page(panel, "shapes");
        Editor.idle();
        panel.llLogo.performClick();
        File folder = new File(editor.getFilesDir(), "stickers/shapes");
        // folder.list() stays null until the folder exists, hence the null check before reading
        // its length.
        until(() -> folder.list() != null && folder.list().length == 5);
        assertEquals(5, folder.list().length);
    }

    @Test
    public void aStickerMissingOnTheServerShowsTheErrorAndAddsNothing() {
        StickerChildFragment shapes = page(openStickers(editor), "shapes");
        StickerModel missing = new StickerModel();
        missing.url = "no_such.png";
        // A sixth model whose url the server does not have is appended to the five, which the
        // count of 6 confirms.
        shapes.setStickers(Collections.singletonList(missing));
        until(() -> shapes.adapter.getItemCount() == 6);
        tap(shapes.reSticker, 5);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The download failure is shown as a toast holding the HTTP status text, "HTTP 404".
        assertEquals("HTTP 404", ShadowToast.getTextOfLatestToast());
        assertEquals(0, canvas.getChildCount());
    }

    @Test
    public void theEditorOpensWithAStickerOrOnATopic() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StickerModel sticker = new StickerModel();
        sticker.title = "badges";
        sticker.url = "top.png";
        // The sticker's title "badges" and url "top.png" travel through the launch intent, and the
        // editor then opens with that sticker on its canvas.
        CreateLauncher.launch(host, 1920, 1920, 845, sticker);
        CreateActivity withSticker = Editor.start(shadowOf(host).getNextStartedActivity());
        ViewGroup stickers = withSticker.findViewById(R.id.llContainer);
        until(() -> stickers.getChildCount() == 1);
        assertEquals(1, stickers.getChildCount());

        // An action value of 6 together with name_new_topic makes the editor open its sticker
        // panel on that topic.
        Intent topic = new Intent(host, CreateActivity.class).putExtra("what_action_from_intent", 6).putExtra("name_new_topic", "badges");
        StickerFragment panel = (StickerFragment) Editor.start(topic).getSupportFragmentManager().findFragmentByTag("stickerFragment");
        until(() -> "badges".equals(currentCategory(panel)));
        assertTrue(panel.isVisible());
        assertEquals("badges", currentCategory(panel));
    }

    private static String currentCategory(StickerFragment panel) {
        // Gives null while the pager is empty, so it can be polled before the pages exist.
        return panel.stickerPagerAdapter.getCount() == 0 ? null : panel.stickerPagerAdapter.getItem(panel.viewPager.getCurrentItem()).category;
    }
}
