/*
 * Screen that lists remote sticker topics. Tapping a topic opens a bottom sheet holding that
 * topic's grid. Tapping a sticker opens the editor through CreateLauncher; for an iap sticker
 * while unpurchased, it instead saves the sticker as pending and starts IAPActivity with request
 * code 9. When that activity returns cancelled, applyPendingSticker offers a reward dialog. A
 * reward launches the editor with the pending sticker, and an ad failure shows a not-available
 * dialog.
 */
package app.dev.watermark.screen.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.sticker.StickerModel;
import app.dev.watermark.data.remote.sticker.StickerResponse;
import app.dev.watermark.data.remote.sticker.StickerTopic;
import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.network.stickerrepo.StickerRepository;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.ui.BaseActivity;
import app.callback2.ResultCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

public class StoreActivity extends BaseActivity {
    @BindView(R.id.reStore)
    RecyclerView reStore;
    private FirebaseAnalytics analytics;
    /**
     * pendingPurchase and pendingSticker are set together in openSticker and read in
     * applyPendingSticker.
     */
    private boolean pendingPurchase = false;
    private StickerModel pendingSticker = null;
    TopicAdapter topicAdapter;
    /**
     * Created only when the purchase is not owned at onCreate. If it is null, applyPendingSticker
     * just clears pendingPurchase and shows nothing.
     */
    RewardAdManager purchaseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        ButterKnife.bind(this);
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.analytics.logEvent("scr_store_open", new Bundle());
        if (!PurchaseManager.getInstance().isPurchased(this)) {
            purchaseDialog = RewardAdManager.getInstance(this, getString(R.string.content_logo_dialog), getString(R.string.one_time_logo));
        }
        // The adapter must exist before loadTopics, because the async result is handed straight to
        // it.
        setupTopics();
        loadTopics();
    }

    private void setupTopics() {
        this.topicAdapter = new TopicAdapter();
        this.topicAdapter.setListener(topic -> onTopicClicked(topic));
        reStore.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        reStore.setAdapter(this.topicAdapter);
    }

    private void openSticker(StickerModel model) {
        if (!PurchaseManager.getInstance().isPurchased(this) && model.iap) {
            this.pendingPurchase = true;
            this.pendingSticker = model;
            // The request code 9 is the one onActivityResult checks to resume the pending sticker.
            startActivityForResult(new Intent(this, IAPActivity.class), 9);
        } else {
            CreateLauncher.launch(this, 1920, 1920, 845, model);
        }
    }

    private void loadTopics() {
        new StickerRepository().loadStickers(new ResultCallback<StickerResponse>() {
            @Override
            public void onSuccess(StickerResponse result) {
                StoreActivity.this.onTopicsLoaded(result);
            }

            @Override
            public void onFail(String error) {
                // A failure is only logged, and the topic list stays empty.
                Log.i("storeActivity", "onFail: " + error);
            }
        });
    }

    private void onTopicClicked(StickerTopic topic) {
        showTopicSheet(topic);
    }

    private void showTopics(StickerResponse response) {
        this.topicAdapter.setTopics(response.data);
    }

    private void onStickerClicked(StickerModel sticker) {
        openSticker(sticker);
    }

    private void onTopicsLoaded(final StickerResponse result) {
        // RecyclerView adapters must be updated on the main thread, so the result is posted there.
        runOnUiThread(() -> showTopics(result));
    }

    private void applyPendingSticker() {
        if (pendingPurchase && pendingSticker != null) {
            // Cleared before the dialog opens, so a later result cannot offer the same sticker
            // twice.
            pendingPurchase = false;
            if (!isFinishing() && purchaseDialog != null) {
                // Rebuilt from title, which StickerGridAdapter set on click, and the sticker's
                // url.
                String previewUrl = "https://assets.example/sticker-data/master/stickers_thumb/" +
                        pendingSticker.title + "/" + pendingSticker.url;
                purchaseDialog.showRewardDialog(this, previewUrl, new RewardAdManager.RewardCallback() {
                    @Override
                    public void onRewardResult(boolean rewarded) {
                        // Without a reward nothing happens, and the sticker stays stored but no
                        // longer pending.
                        if (rewarded)
                            CreateLauncher.launch(StoreActivity.this, 1920, 1920, 845, pendingSticker);
                    }

                    @Override
                    public void onAdFailed() {
                        final Dialog dialog = new Dialog(StoreActivity.this);
                        // Transparent window background so only the layout's own shape shows. The
                        // dialog cannot be cancelled, so txt_ok is the only way to close it.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_not_available);
                        dialog.setCancelable(false);
                        ((TextView) dialog.findViewById(R.id.txt_ok)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }

    private void showTopicSheet(StickerTopic topic) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_sticker_topic, null);
        sheet.setContentView(sheetView);
        sheet.show();
        TextView title = sheetView.findViewById(R.id.tvTitle);
        RecyclerView reSticker = sheetView.findViewById(R.id.reSticker);
        // The back icon only closes the sheet.
        sheetView.findViewById(R.id.imvBack).setOnClickListener(v -> sheet.dismiss());
        title.setText(topic.topic);
        StickerGridAdapter adapter = new StickerGridAdapter();
        adapter.setListener(result -> onStickerClicked(result));
        // Three columns, scrolling vertically.
        reSticker.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        reSticker.setAdapter(adapter);
        adapter.setTopic(topic);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result from request 9 offers the reward path; every other result is
        // ignored.
        if (requestCode == 9 && resultCode == RESULT_CANCELED) {
            applyPendingSticker();
        }
    }
}
