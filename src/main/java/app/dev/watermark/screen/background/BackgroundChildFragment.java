/*
 * Shows a grid of backgrounds and hands the chosen bitmap and its path to a
 * BackgroundSelectListener. onCreateView fills the grid in two passes. A worker thread lists the
 * None and Gallery entries, downloaded files and bundled assets. In parallel, BackgroundApi
 * fetches remote entries, which are appended unless the adapter already holds their path. A VIP
 * item picked without a purchase opens IAPActivity; a cancelled return offers a reward ad, and a
 * completed ad applies the item once and marks it for deletion after use.
 */
package app.dev.watermark.screen.background;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.ResultCallback;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.data.remote.background.BackgroundModel;
import app.dev.watermark.data.remote.background.BackgroundResponse;
import app.dev.watermark.network.api.background.BackgroundApi;
import app.dev.watermark.screen.background.adapter.BackgroundAdapter;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.io.download.DownloadListener;
import app.dev.watermark.io.download.DownloadTask;
import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.util.ThumbUrlBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logomaker.ff.gs.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundChildFragment extends EmptyFragment {
    @BindView(R.id.reBackground)
    RecyclerView reBackground;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.llLoading)
    View llLoading;
    @BindView(R.id.llNoConnection)
    View llNoConnection;
    @BindView(R.id.tvRetry)
    View tvRetry;

    BackgroundAdapter adapter;
    BackgroundFragment.BackgroundSelectListener listener;
    BackgroundFragment parentFragment;
    BackgroundApi repository;

    List<BackgroundModel> models;

    ProgressDialog progressDialog;
    FragmentActivity hostActivity;

    Handler handler;
    /**
     * Passed to NetworkUtils.pickImage when Gallery is chosen. It is separate from the grid's span
     * count of 3.
     */
    public int columnCount = 4;
    RewardAdManager premiumDialog;
    StickerItem pendingItem;
    /**
     * Set when IAPActivity is opened for pendingItem. Cleared before the reward offer, so a second
     * cancelled return does not offer the ad again.
     */
    boolean purchasePending = false;
    /**
     * When true, the next state-2 item applied is deleted from disk and removed from the adapter
     * right after the listener receives its bitmap.
     */
    private boolean deleteAfterUse = false;
    /**
     * The adapter key that deleteDownloadedItem removes; the reward flow sets it to the pending
     * item's path.
     */
    private String pendingName = "";

    /**
     * Stores the remote models and, once the adapter exists, builds items from them on a worker
     * thread. A call made before setupRecycler only stores the list.
     */
    public void setBackgroundModels(List<BackgroundModel> models) {
        this.models = models;
        if (adapter != null) {
            startBuildingItems();
        }
    }

    private void startBuildingItems() {
        Thread thread = new Thread(this::buildItemList);
        thread.start();
    }

    public void setListener(BackgroundFragment.BackgroundSelectListener listener) {
        this.listener = listener;
    }

    private void applyResponse(BackgroundResponse response) {
        setBackgroundModels(response.data);
    }

    /**
     * Shows the bottom panel in its loading state and requests the remote list. Success hides the
     * panel. Failure shows a toast with the message when the network is up. Otherwise it switches
     * the panel to the no-connection state, whose retry view calls this method again.
     */
    private void loadBackgrounds() {
        llBottom.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.VISIBLE);
        llNoConnection.setVisibility(View.INVISIBLE);
        repository.loadBackground(new ResultCallback<BackgroundResponse>() {
            @Override
            public void onSuccess(BackgroundResponse data) {
                // Both results are posted to the main looper because they change views. onSuccess
                // makes its own Handler, while onFail uses the field created in onCreateView,
                // which is also on the main looper.
                new Handler(Looper.getMainLooper()).post(() -> onLoaded(data));
            }

            @Override
            public void onFail(String msg) {
                handler.post(() -> showLoadError(msg));
            }

            private void onLoaded(BackgroundResponse data) {
                applyResponse(data);
                llBottom.setVisibility(View.INVISIBLE);
            }

            private void showLoadError(String msg) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    llBottom.setVisibility(View.INVISIBLE);
                    Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                    llNoConnection.setVisibility(View.VISIBLE);
                    llLoading.setVisibility(View.INVISIBLE);
                }
            }

        });
    }

    private void setupRecycler() {
        adapter = new BackgroundAdapter();
        adapter.setType(0);
        adapter.setOnItemClickListener((item, index) -> onItemSelected(item, index));
        reBackground.setLayoutManager(new GridLayoutManager(hostActivity, 3, RecyclerView.VERTICAL, false));
        reBackground.setAdapter(adapter);
    }

    /**
     * Clears the parent's selection first, then applies the item. The exception is a VIP item
     * without a purchase: it is remembered, and IAPActivity opens with request code 9, which
     * onActivityResult matches. Any exception while applying is reported as no background, the
     * same as choosing None.
     */
    private void onItemSelected(StickerItem item, int index) {
        if (parentFragment != null) {
            parentFragment.clearSelection();
            parentFragment.hideOptions();
        }
        try {
            if (item.vip) {
                if (!PurchaseManager.getInstance().isPurchased(hostActivity)) {
                    purchasePending = true;
                    pendingItem = item;
                    //mo man hinh IAP
                    Intent intent = new Intent(hostActivity, IAPActivity.class);
                    this.startActivityForResult(intent, 9);
                } else {
                    applyItem(item);
                }
            } else {
                applyItem(item);
            }

        } catch (Exception e) {
            listener.onImageSelected(null, "");
        }
    }

    /**
     * Finds the adapter entry by pendingName rather than by item.path, and resets deleteAfterUse
     * so one reward removes one item.
     */
    private void deleteDownloadedItem(StickerItem item) {
        deleteAfterUse = false;
        String path = item.path;
        File file = new File(path);
        file.delete();
        adapter.removeItem(pendingName);
    }

    // state: 1 = bundled asset, 2 = downloaded file, 3 = remote item
    private void applyItem(StickerItem item) throws IOException {
        // The name checks come before the state checks because None and Gallery are also created
        // with state 1 and would otherwise be opened as asset files.
        if (item.path.equalsIgnoreCase("None")) {
            listener.onImageSelected(null, "");
        } else if (item.path.equalsIgnoreCase("Gallery")) {
            finishPicker();
        } else if (item.state == 1) {
            // Asset paths are relative, such as backgrounds/<name>, as built in loadLocalItems.
            Bitmap bitmap = BitmapFactory.decodeStream(hostActivity.getAssets().open(item.path));
            listener.onImageSelected(bitmap, item.path);
        } else if (item.state == 2) {
            Bitmap bitmap = BitmapFactory.decodeFile(item.path);
            if (listener != null) {
                listener.onImageSelected(bitmap, item.path);
            }
            if (deleteAfterUse) {// de xoa item nay ngay sau khi ap dung
                deleteDownloadedItem(item);
            }
        } else if (item.state == 3) {
            // The download path ends in adapter.updateDownloaded and does not call the listener.
            downloadItem(item);
        }
    }

    private void finishPicker() {
        NetworkUtils.pickImage(hostActivity, columnCount);
        hostActivity.onBackPressed();
    }

    /**
     * Returns without doing anything if the fragment has no activity. Otherwise it makes sure the
     * backgrounds folder exists, then downloads the remote path, appended to the fixed base URL,
     * into that folder under the item's fileName.
     */
    private void downloadItem(StickerItem item) {
        if (hostActivity == null) {
            return;
        }
        if (!hostActivity.getFilesDir().exists()) {
            hostActivity.getFilesDir().mkdir();
        }
        File backgrounds = new File(hostActivity.getFilesDir(), "backgrounds");
        if (!backgrounds.exists()) {
            backgrounds.mkdir();
        }
        String url = "https://cdn.example/backgrounds/" + item.path;
        String outPath = backgrounds.getAbsolutePath() + "/" + item.fileName;
        downloadFile(url, outPath);
    }

    /**
     * Every DownloadTask callback is posted to the main handler because each one touches
     * progressDialog. Progress appears as a plain percentage, such as 42%. An empty completed path
     * only closes the dialog without adding an item.
     */
    private void downloadFile(String url, String path) {
        DownloadTask task = new DownloadTask(url, path, new DownloadListener() {
            @Override
            public void onStart() {
                handler.post(() -> showConnecting());
            }

            @Override
            public void onProgress(int progress, long total, long loaded) {
                handler.post(() -> updateProgress(progress));
            }

            @Override
            public void onComplete(String localPath) {
                handler.post(() -> finishDownload(localPath));
            }

            @Override
            public void onError(String error) {
                handler.post(() -> {
                    showError(error);
                });
            }

            private void showConnecting() {
                progressDialog.setMessage(getString(R.string.connecting));
                progressDialog.show();
            }

            private void updateProgress(int progress) {
                progressDialog.setMessage(progress + "%");
            }

            private void finishDownload(String outputPath) {
                progressDialog.dismiss();
                if (!outputPath.isEmpty()) {
                    addDownloadedItem(outputPath);
                }
            }

            private void showError(String msg) {
                progressDialog.dismiss();
                showDownloadError(msg);
            }
        });
        task.execute();
    }

    private void showDownloadError(String msg) {
        Toast toast;
        // Shows the given message when the device is online and the no-connection string when it
        // is not.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            toast = Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(hostActivity, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    private void addDownloadedItem(String outPath) {
        adapter.updateDownloaded(outPath);
    }

    /**
     * Runs on a worker thread. The order is None, then Gallery, then each file in
     * files/backgrounds as state 2, then the bundled backgrounds assets as state 1. Files named
     * color or gradient, in any case, are skipped. An exception stops the listing, but the items
     * gathered so far are still posted; for example, if the asset listing throws, the grid gets
     * None, Gallery and the downloaded files.
     */
    private void loadLocalItems() {
        List<StickerItem> items = new ArrayList<>();
        try {
            StickerItem item = new StickerItem("None", "None");
            item.state = 1;
            item.topic = "";
            items.add(item);
            StickerItem gallery = new StickerItem("Gallery", "Gallery");
            gallery.state = 1;
            gallery.topic = "";
            items.add(gallery);
            File externalDir = new File(hostActivity.getFilesDir().getAbsolutePath() + "/backgrounds");
            if (externalDir.exists()) {
                String[] externalArray = externalDir.list();
                if (externalArray != null && externalArray.length > 0) {
                    for (int i = 0; i < externalArray.length; i++) {
                        if ((!externalArray[i].equalsIgnoreCase("color")) &&
                                !externalArray[i].equalsIgnoreCase("gradient")) {
                            StickerItem item2 = new StickerItem(externalDir.getAbsolutePath() + "/" + externalArray[i], externalArray[i]);
                            item2.state = 2;
                            items.add(item2);
                        }
                    }
                }
            }
            String[] internalArray = hostActivity.getAssets().list("backgrounds");
            if (internalArray != null && internalArray.length > 0) {
                for (int i = 0; i < internalArray.length; i++) {
                    StickerItem item2 = new StickerItem("backgrounds/" + internalArray[i], internalArray[i]);
                    item2.state = 1;
                    item2.topic = "";
                    items.add(item2);
                }
            }
        } catch (Exception ex) {

        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showItems(items));
    }

    private void showItems(List<StickerItem> items) {
        submitItems(items);
    }

    private void submitItems(List<StickerItem> items) {
        adapter.setItems(items);
    }

    private void startLoadingLocal() {
        Thread thread = new Thread(this::loadLocalItems);
        thread.start();
    }

    /**
     * Turns each remote model into a state-3 item keyed by its url and copies iap into vip. Any
     * url the adapter already contains is skipped, but that check only sees what the adapter holds
     * when this thread runs. The new items are appended on the main thread through addItems.
     */
    private void buildItemList() {
        List<StickerItem> items = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            BackgroundModel model = models.get(i);
            if (adapter.containsPath(model.url)) {
                // neu ma list cloud ton tai trong hien tai roi ( DB o tren va local deu co ) thi ko hien thi len man hinh nua
                continue;
            }
            StickerItem item = new StickerItem(model.url, model.url);
            item.state = 3;
            item.vip = model.iap;
            items.add(item);
        }
        handler.post(() -> updateAdapter(items));
    }

    private void updateAdapter(List<StickerItem> items) {
        adapter.addItems(items);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The reward manager is created only for users without a purchase.
            // retryPendingPurchase does nothing while it is null.
            if (!PurchaseManager.getInstance().isPurchased(getActivity())) {
                premiumDialog = RewardAdManager.getInstance(getContext(), getActivity().getString(R.string.content_background_dialog), getActivity().getString(R.string.one_time_background));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) { // tu man hinh IAP tra ve
            // The condition reduces to resultCode == RESULT_CANCELED. RESULT_OK or any other code
            // leaves the pending item untouched.
            if (resultCode != getActivity().RESULT_OK && resultCode == getActivity().RESULT_CANCELED) {
                // xu ly truong hop mo popup xem quang cao
                retryPendingPurchase();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        // The parent is found by its fragment tag. When no fragment has that tag this is null,
        // which onItemSelected checks for.
        parentFragment = (BackgroundFragment) hostActivity.getSupportFragmentManager().findFragmentByTag("backgroundFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmetn_child_background, container, false);
        ButterKnife.bind(this, v);
        repository = new BackgroundApi();
        // Created before the loads start, because the download and remote-list callbacks and
        // buildItemList post through it.
        handler = new Handler(Looper.getMainLooper());
        progressDialog = new ProgressDialog(getContext());
        // The user cannot dismiss this dialog; only finishDownload or a download error closes it.
        progressDialog.setCancelable(false);
        tvRetry.setOnClickListener(this::onRetryClick);
        // The adapter must exist before either load starts. Both loads deliver items to it, and
        // setBackgroundModels skips building while it is null.
        setupRecycler();
        startLoadingLocal();
        loadBackgrounds();
        return v;
    }

    private void onRetryClick(View view) {
        loadBackgrounds();
    }

    /**
     * Runs only when a VIP item is waiting and the reward manager exists.
     */
    private void retryPendingPurchase() {
        if (purchasePending && pendingItem != null) {
            if (premiumDialog != null) {
                purchasePending = false;
                premiumDialog.showRewardDialog(getActivity(), ThumbUrlBuilder.getBackgroundThumbUrl(pendingItem), new RewardAdManager.RewardCallback() {
                    @Override
                    public void onRewardResult(boolean success) {
                        if (success) { // xem vid khong du thoi luong thi k ap dung cho nen de thoi
                            try {
                                // deleteAfterUse is set before applyItem, so a state-2 item is
                                // removed right after use. vip is cleared afterwards, so if
                                // applyItem throws, the item stays locked.
                                deleteAfterUse = true;
                                pendingName = pendingItem.path;
                                applyItem(pendingItem);
                                pendingItem.vip = false;
                            } catch (Exception e) {

                            }
                        }
                    }
                    @Override
                    public void onAdFailed() {
                        // neu ma ko co quang cao thi chi hien thi dialog
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_not_available);
                        // Not cancelable, so only the OK button closes this notice.
                        dialog.setCancelable(false);
                        TextView dialogBtn = dialog.findViewById(R.id.txt_ok);
                        dialogBtn.setOnClickListener(v -> dialog.dismiss());
                        dialog.show();
                    }
                });
            }
        }
    }
}
