/*
 * Lists the stickers of one category in a grid and turns a tap into a bitmap passed to the
 * selection listener. A background thread gathers downloaded files (state 2) and bundled assets
 * (state 1). The main thread then fills the adapter with these and appends remote entries (state
 * 3) that it does not already hold. Tapping a remote sticker downloads it. A VIP sticker first
 * opens the purchase screen, and a cancelled purchase leads to a reward ad. Worker threads and
 * download callbacks post every view change through the main-thread handler.
 */
package app.dev.watermark.screen.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.sticker.StickerModel;
import app.dev.watermark.io.download.DownloadHelper;
import app.dev.watermark.io.download.DownloadListener;
import app.dev.watermark.io.download.DownloadTask;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.screen.sticker.adapter.StickerAdapter;
import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.util.ThumbUrlBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerChildFragment extends EmptyFragment  {
   public boolean showing = false;
   /**
    * Read by setupRecyclerView and by the loading thread in onActivityCreated, so it has to be
    * assigned before then. It names the asset folder, the folder under files/stickers, the remote
    * path prefix and the analytics event suffix.
    */
   public String category = "";
    @BindView(R.id.reSticker)
    RecyclerView reSticker;

    StickerAdapter adapter;
    Activity activity;
    Handler handler;
    ProgressDialog progressDialog;
/**
 * Set together with pendingSticker when a VIP sticker opens the purchase screen.
 * showRewardAdForSticker needs both, and it clears this flag before showing the ad, so one
 * purchase screen yields at most one reward offer.
 */
boolean purchasePending = false;

    StickerItem pendingSticker;

    /**
     * Created only when the user had not purchased at the moment the activity was created. While
     * it is null, a cancelled purchase shows no reward offer.
     */
    RewardAdManager oneTimeDialog;

    /**
     * Set when a reward is granted. The next pick of a sticker in state 2 deletes its file and
     * clears the flag again.
     */
    private boolean deleteOnUse = false;
    private String pendingFilePath = "";

    /**
     * Volatile because the dialog button writes it on the main thread while the download thread
     * polls it.
     */
    volatile boolean cancelled = false;
    /**
     * The remote list can arrive before or after the adapter exists. setStickers merges it at once
     * when the adapter is there; otherwise onStickersLoaded merges it later.
     */
    List<StickerModel> stickers;
    StickerFragment.StickerPickListener selectionListener;

    /**
     * The adapter must exist before loading starts, because the result posted back from the
     * loading thread writes straight into it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getActivity();
        if (context != null && !PurchaseManager.getInstance().isPurchased(context)) {
            oneTimeDialog = RewardAdManager.getInstance(getContext(), context.getString(R.string.content_logo_dialog), context.getString(R.string.one_time_logo));
        }
        setupRecyclerView();
        startLoading();
    }


    public void setStickers(List<StickerModel> stickers) {
        this.stickers = stickers;
        if (adapter != null) {
            refreshStickerList();
        }
    }

    /**
     * Turns each remote sticker whose url the adapter does not yet hold into a state-3 item with
     * the path category/url. For category "animals" and url "cat.png", the path is
     * "animals/cat.png", which is later appended to the remote base when downloading.
     */
    private void refreshStickerList() {
        List items = new ArrayList();
        for (int i = 0; i < stickers.size(); i++) {
            StickerModel stickerData = (StickerModel) stickers.get(i);
            if (!adapter.hasItem(stickerData.url)) {
                StickerItem stickerItem = new StickerItem(category + "/" + stickerData.url, stickerData.url);
                stickerItem.state = 3;

                stickerItem.topic = category;
                stickerItem.vip = stickerData.iap;
                items.add(stickerItem);


            }
        }
        // The adapter change is posted to the main looper, so it runs on the UI thread whichever
        // thread called this method.
        new Handler(Looper.getMainLooper()).post(() -> showStickers(items));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_sticker, container, false);
        ButterKnife.bind(this, view);
        handler = new Handler(Looper.getMainLooper());
        // Not cancelable, so the user cannot close it with the back button; the download
        // completion handler dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        return view;
    }


    private void setupRecyclerView() {
        if (getContext() != null) {
            adapter = new StickerAdapter();
            if (category.equalsIgnoreCase("shapes")) {
                adapter.grayscale = true;
            }
            adapter.setListener((sticker, pos) -> onStickerClicked(sticker, pos));
            // Three columns.
            reSticker.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
            reSticker.setAdapter(adapter);
        }
    }

    /**
     * Clears deleteOnUse first, so a single granted reward deletes at most one file. It then
     * removes the file at the sticker's path and tells the adapter about pendingFilePath, the path
     * saved when the reward was granted.
     */
    private void deleteStickerFile(StickerItem sticker) {

        this.deleteOnUse = false;

        String path = sticker.path;

        File file = new File(path);
        file.delete();
        adapter.markLocalReady(this.pendingFilePath);
    }

    /**
     * mkdir creates only one level, so files, stickers and the category folder are made in turn.
     * With category "animals" and file name "cat.png", the target is
     * <files>/stickers/animals/cat.png.
     */
    private void downloadStickerFile(StickerItem sticker) {
        if (this.activity == null) {
            return ;
        }

        if (!this.activity.getFilesDir().exists()) {
            this.activity.getFilesDir().mkdir();
        }
        File stickerFolder = new File(this.activity.getFilesDir(), "stickers");
        if (!stickerFolder.exists()) {
            stickerFolder.mkdir();
        }

        File targetDir = new File(stickerFolder, category);
        if (!targetDir.exists()) {
            targetDir.mkdir();

        }

        startDownload("https://assets.example/stickers/" + sticker.path, targetDir.getAbsolutePath() + "/" + sticker.fileName);
    }

    /**
     * Every DownloadTask callback is reposted to the main handler before it touches the progress
     * dialog or the adapter. Start shows the dialog with the connecting text, progress replaces
     * that text with the percentage, and completion dismisses the dialog.
     */
    private void startDownload(String url, String dest) {
        new DownloadTask(url, dest, new DownloadListener() {
            private void handleComplete(String path) {
                progressDialog.dismiss();

                // An empty path only dismisses the dialog; a non-empty path marks that sticker as
                // downloaded in the adapter.
                if (!path.isEmpty()) {

                    StickerChildFragment.this.notifyDownloaded(path);
                }
            }

            private void handleError(String error) {
                showDownloadMessage(error);
            }

            private void showPercent(int percent) {
                progressDialog.setMessage(percent + "%");
            }

            private void showConnecting() {

                progressDialog.setMessage(getString(R.string.connecting));
                progressDialog.show();
            }


            @Override
            public void onComplete(String path) {

                handler.post(() -> handleComplete(path));
            }

            @Override
            public void onStart() {
                handler.post(() -> showConnecting());
            }


            @Override
            public void onProgress(int percent, long downloaded, long total) {
                handler.post(() -> showPercent(percent));
            }

            @Override
            public void onError(String error) {
                handler.post(() -> handleError(error));
            }
        }).execute(new Void[0]);
    }

    private void showStickers(List<StickerItem> items) {
        this.adapter.addItems(items);
    }

    /**
     * Logs a per-category event, then loads the sticker at once if it is free or the user has
     * purchased. Otherwise it remembers the sticker and opens the purchase screen with request
     * code 9, which onActivityResult matches. Any exception, including a failure to open an asset,
     * is swallowed.
     */
    private void onStickerClicked(StickerItem sticker, int pos) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("scr_create_logo_Sticker" + category, bundle);
            if (!sticker.vip || PurchaseManager.getInstance().isPurchased(getContext())) {
                this.loadStickerBitmap(sticker);
            } else {
                this.purchasePending = true;
                this.pendingSticker = sticker;
                Intent intent = new Intent(this.activity, IAPActivity.class);
                this.startActivityForResult(intent, 9);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Only sets the flag; the worker reads it at the start of each item.
     */
    private void onCancelClicked(Dialog dialog, View v) {

        dialog.dismiss();

        cancelled = true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled purchase leads to the reward-ad offer.
        if (requestCode == 9) {
            if (resultCode != Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    this.showRewardAdForSticker();
                }
            }
        }
    }

    private void showNoConnectionToast() {
        Toast.makeText(activity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }


    /**
     * Uses the zero-based index over the total item count. For example, index 4 of 20 items reads
     * "4/20 : " followed by the connecting text.
     */
    private void updateProgressText(TextView tvMessage, int index) {
        tvMessage.setText(index + "/" + adapter.getItemCount() + " : " + getResources().getString(R.string.connecting));
    }

    /**
     * Uses the same prefix followed by the percentage, for example "4/20 : 35%" for index 4 of 20
     * items at 35 percent.
     */
    private void setProgressText(TextView tvMessage, int index, int percent) {
        tvMessage.setText(index + "/" + adapter.getItemCount() + " : " + percent + "%");
    }

    private void onDownloadsFinished(Dialog dialog) {
        dialog.dismiss();
        adapter.notifyDataSetChanged();
    }


    /**
     * Runs all remote downloads on a plain thread behind a non-cancelable dialog whose only button
     * sets the cancel flag.
     */
    public void showDownloadDialog() {

        if (this.activity == null) {
            return;
        }

        if (!this.activity.getFilesDir().exists()) {
            this.activity.getFilesDir().mkdir();
        }

        // Reset before the thread starts, so a cancel from an earlier run does not stop this one
        // at once.
        cancelled = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View inflate = getLayoutInflater().inflate(R.layout.dialog_download_category, null, false);
        builder.setView(inflate);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        TextView progressText = inflate.findViewById(R.id.tvMessage);

        inflate.findViewById(R.id.btnOk).setOnClickListener(v -> StickerChildFragment.this.onCancelClicked(dialog, v));


        new Thread(() -> StickerChildFragment.this.downloadAllStickers(progressText, dialog)).start();
    }

    /**
     * Runs on a worker thread and posts every text update to the handler. Items in state 1 or 2
     * are already local and are skipped. Each remaining item is downloaded into
     * files/stickers/<category>, one at a time.
     */
    private void downloadAllStickers(TextView progressText, Dialog dialog) {
        for (int i = 0; i < adapter.getItemCount(); i++) {

            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                handler.post(() -> showNoConnectionToast());
            }

            // Cancelling skips the final dialog dismissal and list refresh.
            if (cancelled) {
                return;
            }

            final int index = i;
            handler.post(() -> updateProgressText(progressText, index));
            StickerItem currentStickerItem = adapter.getItem(i);

            int state = currentStickerItem.state;

            if (state == 2 || state == 1) {
                continue;
            }


            final int currentPosition = i;
            File stickerFolder = new File(this.activity.getFilesDir(), "stickers");
            if (!stickerFolder.exists()) {
                stickerFolder.mkdir();

            }

            File stickerCategoryFolder = new File(stickerFolder, this.category);

            if (!stickerCategoryFolder.exists()) {
                stickerCategoryFolder.mkdir();

            }

            // A one-element array lets the anonymous listener set a flag that the loop reads once
            // download returns.
            final boolean[] failed = {false};
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onStart() {
                }


                @Override
                public void onProgress(int percentage, long downloaded, long total) {
                    StickerChildFragment.this.handler.post(() -> setProgressText(progressText, currentPosition, percentage));
                }

                @Override
                public void onError(String message) {
                    failed[0] = true;
                }

                @Override
                public void onComplete(String path) {
                }
            };
            DownloadHelper.download("https://assets.example/stickers/" + currentStickerItem.path, stickerCategoryFolder.getAbsolutePath() + "/" + currentStickerItem.fileName, downloadListener);


            // A failed download leaves the item as it was.
            if (failed[0]) {
                continue;
            }
            // On success the item is treated as local from then on: state 2, no longer VIP, and a
            // path to the saved file, so a later tap decodes it from disk.
            currentStickerItem.state = 2;
            currentStickerItem.vip = false;
            currentStickerItem.path = stickerCategoryFolder.getAbsolutePath() + "/" + currentStickerItem.fileName;
        }

        handler.post(() -> onDownloadsFinished(dialog));
    }

    /**
     * Runs on the main thread. The local items replace the adapter contents, then remote entries
     * are appended if setStickers has already supplied any.
     */
    private void onStickersLoaded(List<StickerItem> items) {
        this.adapter.replaceItems(items);
        List<StickerModel> remoteStickers = this.stickers;

        if (!(remoteStickers == null || remoteStickers.isEmpty())) {

            this.refreshStickerList();

        }
    }

    /**
     * Downloaded files are listed before bundled assets. Downloaded items get state 2 and an
     * absolute path; asset items get state 1 and a path relative to the assets root. An exception
     * ends the scan, but whatever was gathered is still posted. A detached fragment posts an empty
     * list.
     */
    private void loadStickersInBackground() {
        List items = new ArrayList();

        Context context = getActivity();

        if (context != null) {
            try {

                File downloadedCategoryFolder = new File(context.getFilesDir().getAbsolutePath() + "/stickers/" + category);
                if (downloadedCategoryFolder.exists()) {
                    String[] downloadedSticker = downloadedCategoryFolder.list();
                    if (downloadedSticker != null && downloadedSticker.length > 0) {
                        for (String name : downloadedSticker) {
                            StickerItem stickerItem = new StickerItem(downloadedCategoryFolder.getAbsolutePath() + "/" + name, name);
                            stickerItem.state = 2;
                            items.add(stickerItem);
                        }
                    }
                }

                String[] stickers = context.getAssets().list("stickers/" + this.category);
                if (stickers != null && stickers.length > 0) {


                    for (String fileName : stickers) {
                        StickerItem stickerItem = new StickerItem("stickers/" + category + "/" + fileName, fileName);
                        stickerItem.state = 1;

                        stickerItem.topic = category;
                        items.add(stickerItem);
                    }


                }

            } catch (Exception ignored) {}
        }


        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(() -> onStickersLoaded(items));

    }

    private void startLoading() {
        new Thread(() -> loadStickersInBackground()).start();
    }

    /**
     * Dispatches on state. State 1 decodes from the assets. State 2 decodes the local file and
     * deletes it afterwards when deleteOnUse is set. State 3 starts a download instead of
     * delivering a bitmap. Nothing happens without an activity.
     */
    private void loadStickerBitmap(StickerItem sticker) throws IOException {
        Activity activity = getActivity();

        if (activity != null) {
            int local = sticker.state;
            if (local == 1) {
                Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getAssets().open(sticker.path));
                if (this.selectionListener != null) {
                    this.selectionListener.onStickerPicked(bitmap, sticker.path);
                }
            } else if (local == 2) {
                Bitmap bitmap = BitmapFactory.decodeFile(sticker.path);

                if (this.selectionListener != null) {
                    this.selectionListener.onStickerPicked(bitmap, sticker.path);
                }
                if (this.deleteOnUse) {
                    this.deleteStickerFile(sticker);
                }
            } else if (local == 3) {
                this.downloadStickerFile(sticker);
            }
        }
    }

    /**
     * With no network, the generic no-connection text is shown instead of the error message.
     */
    private void showDownloadMessage(String error) {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(this.activity, error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Acts only after a cancelled purchase, with a sticker waiting and a reward manager present.
     * Clearing purchasePending first means another result without a new tap shows no second offer.
     */
    private void showRewardAdForSticker() {
        if (this.purchasePending && this.pendingSticker != null) {
            RewardAdManager manager = this.oneTimeDialog;


            if (manager != null) {
                this.purchasePending = false;

                manager.showRewardDialog(getActivity(), ThumbUrlBuilder.getStickerThumbUrl(this.pendingSticker), new RewardAdManager.RewardCallback() {
                    @Override
                    public void onAdFailed() {
                        // When the ad cannot be shown, a dialog from the not-available layout
                        // appears with a single button that closes it.
                        Dialog dialog = new Dialog(getActivity());
                        // The title feature must be requested before setContentView.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_not_available);
                        dialog.setCancelable(false);
                        dialog.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onRewardResult(boolean rewarded) {
                        if (!rewarded) {
                            return;
                        }

                        try {
                            // deleteOnUse and pendingFilePath are set before loading, because
                            // loadStickerBitmap reads the flag and deleteStickerFile reads the
                            // path when the sticker is already on disk.
                            StickerChildFragment.this.deleteOnUse = true;
                            StickerChildFragment.this.pendingFilePath = StickerChildFragment.this.pendingSticker.path;
                            StickerChildFragment.this.loadStickerBitmap(StickerChildFragment.this.pendingSticker);
                            // Cleared after loading, so this item no longer opens the purchase
                            // screen on later taps.
                            StickerChildFragment.this.pendingSticker.vip = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void notifyDownloaded(String path) {
        this.adapter.markDownloaded(path);
    }

    /**
     * Without a listener, picked stickers are still decoded, but the bitmap is not delivered
     * anywhere.
     */
    public void setSelectionListener(StickerFragment.StickerPickListener listener) {
        this.selectionListener = listener;
    }


}
