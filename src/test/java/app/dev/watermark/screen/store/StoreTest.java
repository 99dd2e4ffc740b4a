/*
 * Walks from the home screen's stickers row into StoreActivity and through one topic's sheet
 * against the local test server. MainActivity is built after the media-read permissions are
 * granted. The sixth row's itemFunction button starts the store, which is built from the intent
 * MainActivity queued. RewardAds.forget runs before the store exists, and the later steps use soon
 * and press, which move the clock little, so the purchase screen and the ad offer come before the
 * ad load answers.
 */
package app.dev.watermark.screen.store;

import static app.dev.watermark.screen.sticker.Panels.press;
import static app.dev.watermark.screen.sticker.Panels.soon;
import static app.dev.watermark.screen.sticker.Panels.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.main.MainActivity;

import com.logomaker.ff.gs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.RewardAds;
import testsupport.TestServer;

/** The sticker store from the home screen's stickers row: topic rows, a topic's sheet, free stickers to the editor, VIP ones to the purchase screen, then the ad offer. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void aFreeStickerOpensTheEditorWithItAndAVipOneThePurchaseScreenThenTheAdOffer() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.findViewById(R.id.reTopicTemplate);
        until(() -> rows.getAdapter().getItemCount() == 6);
        // An 8000 px tall layout gives all six rows view holders; at a phone's height, row 5 would
        // not be laid out and its holder would be null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.itemFunction).performClick();
        RewardAds.forget(); // the store makes the manager anew; its ad load answers 1.5 s later, so the steps below go quickly
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView topics = store.findViewById(R.id.reStore);
        soon(() -> topics.getAdapter().getItemCount() == 2);
        // Pressing topic 1 opens that topic's sheet as a dialog.
        press(topics, 1);

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView grid = sheet.findViewById(R.id.reSticker);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        int badges = 0;
        for (int i = 0; i < 5; i++) {
            // Each of the five laid-out cells is checked for a visible imvVip badge; two of the
            // five are VIP.
            badges += grid.getChildAt(i).findViewById(R.id.imvVip).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, badges);

        // Cell 1 is free and starts CreateActivity with action 4, the topic in url_sticker_topic
        // and the file name in url_sticker_name.
        press(grid, 1);
        Intent editor = shadowOf(store).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(4, editor.getIntExtra("what_action_from_intent", 0));
        assertEquals("badges", editor.getStringExtra("url_sticker_topic"));
        assertEquals("top.png", editor.getStringExtra("url_sticker_name"));

        // Cell 0 is VIP and starts IAPActivity for result. Cancelling that purchase leads to the
        // rewarded-ad offer, which ends as not available.
        press(grid, 0);
        ShadowActivity.IntentForResult purchase = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(IAPActivity.class.getName(), purchase.intent.getComponent().getClassName());
        shadowOf(store).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        RewardAds.watchUntilNotAvailable();
    }
}
