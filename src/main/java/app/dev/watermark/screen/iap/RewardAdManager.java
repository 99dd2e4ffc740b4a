/*
 * Offers the user a rewarded video in exchange for unlocking an item, unless a paid plan is owned.
 * A single shared instance holds the loaded ad, the dialogs and the status flags, and
 * RewardLoadCallback and RewardAdCallbacks in the same package read and write those fields
 * directly. Creating the instance starts loading an ad. A show call opens a full-screen offer
 * dialog; tapping watch now either plays the loaded ad or opens a loading dialog that
 * RewardLoadCallback closes when loading ends. After the ad closes, the caller's callback receives
 * the rewarded flag and a new ad is loaded.
 */
package app.dev.watermark.screen.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.logomaker.ff.gs.R;

import app.dev.watermark.util.AnalyticsLogger;

public class RewardAdManager {
    private static RewardAdManager instance;

    private Dialog rewardDialog;
    private ImageView previewImage;

    /**
     * rewarded is set by the earned-reward listeners and cleared at every load; adFailed is set by
     * a failed load, and loadRewardAd does not clear it, so after a failed load both show methods
     * return at once.
     */
    boolean rewarded = false;
    boolean adFailed = false;
    /**
     * loadingShown means the user asked for an ad before one was ready, and loadingCancelled means
     * they closed the loading dialog; the load callback acts only when the first is true and the
     * second false.
     */
    boolean loadingCancelled = false;
    boolean loadingShown = false;

    /**
     * Set by the show methods and called by the load and full-screen callbacks, so it always
     * belongs to the most recent caller.
     */
    RewardCallback rewardCallback;
    RewardedAd rewardedAd;
    AlertDialog loadingDialog;

    Context context;
    String title;
    String subtitle;

    /**
     * The first call creates the instance, which starts loading an ad with that context; later
     * calls only overwrite context, title and subtitle, so the last caller's values win.
     */
    public static RewardAdManager getInstance(Context context, String title, String subtitle) {
        if (instance == null) instance = new RewardAdManager(context);
        instance.context = context;
        instance.title = title;
        instance.subtitle = subtitle;
        return instance;
    }

    private RewardAdManager(Context context) {
        loadRewardAd(context);
    }

    /**
     * Paying users skip loading entirely. Clearing rewarded keeps a reward from the previous ad
     * from carrying over; the ad unit id comes from a string resource, and the result arrives in a
     * new RewardLoadCallback bound to this manager and context.
     */
    final void loadRewardAd(Context context) {
        if (PurchaseManager.getInstance().isPurchased(context)) return;
        AnalyticsLogger.logEventPair("ttReward", "initReward");
        Log.e("DEVLOG", "init reward ok");


        rewarded = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context,
                context.getString(R.string.reward_click_button_generate), adRequest,
                new RewardLoadCallback(this, context));
    }

    public interface RewardCallback {
        void onAdFailed();

        void onRewardResult(boolean rewarded);
    }

    /**
     * Setting loadingCancelled stops the load callback from showing the ad or reporting a failure
     * when loading finishes.
     */
    private void onLoadingCancel(View view) {
        loadingDialog.dismiss();
        loadingDialog = null;
        loadingCancelled = true;
    }

    /**
     * The no-thanks handlers only close the offer dialog and never call the callback.
     */
    private void onDialogCancel(View view) {
        rewardDialog.dismiss();
    }

    /**
     * The watch handlers close the offer dialog first, then show the ad or the loading dialog.
     */
    private void onWatchDialogCancel(Context context, View view) {
        rewardDialog.dismiss();
        showRewardAd(context);
    }

    private void onNoThanksClicked(View view) {
        rewardDialog.dismiss();
    }

    private void onWatchNowClicked(Context context, View v) {
        rewardDialog.dismiss();
        showRewardAd(context);
    }

    /**
     * When an ad is ready it is shown at once, and its listener sets rewarded; the context must be
     * an Activity because of the cast. Otherwise a non-cancelable loading dialog opens and
     * loadingShown is set, so that RewardLoadCallback shows the ad or reports a failure once
     * loading ends. The user can close that dialog only through the cancel text. Any exception,
     * such as a failed cast, is swallowed and nothing is shown.
     */
    private void showRewardAd(final Context context) {
        try {
            if (rewardedAd != null) {
                rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        RewardAdManager.this.rewarded = true;
                    }
                });
            } else {
                loadingShown = true;
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_reward, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                loadingDialog = builder.create();
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                dialogView.findViewById(R.id.tvCancel).setOnClickListener(v -> onLoadingCancel(v));
            }
        }
        catch (Exception ignored){
        }
    }

    /**
     * Shows a dialog offering to watch a rewarded ad for the given item.
     * Does nothing if the ad failed to load or a plan was purchased.
     */
    public void showRewardDialogWithTitle(Context context, String url, RewardCallback callback, String title, String subtitle) {
        // Title and subtitle are written to the shared instance before the checks, so they change
        // even if the method then returns early.
        instance.title = title;
        instance.subtitle = subtitle;
        AnalyticsLogger.logEventPair("ttReward", "request");
        // When the last load failed or a plan is owned, the method returns without calling the
        // callback, so the caller gets no notice.
        if (adFailed)
            return;
        if (PurchaseManager.getInstance().isPurchased(context))
            return;
        // The callback is stored before the dialog is built, so load and full-screen events report
        // to this caller.
        this.rewardCallback = callback;
        rewardDialog = new Dialog(context);
        rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rewardDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rewardDialog.setContentView(R.layout.dialog_watch_reward);
        rewardDialog.setCancelable(false);

        // Layout params are copied from the window's current attributes, so only width, height and
        // gravity change and the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(rewardDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        rewardDialog.getWindow().setAttributes(lp);

        // show throws BadTokenException when the context's window is no longer valid; the method
        // then returns before any button is wired.
        try {
            rewardDialog.show();
        } catch (WindowManager.BadTokenException abc) {
            return;
        }

        ImageView noThanks = rewardDialog.findViewById(R.id.txt_no_thanks);
        RelativeLayout watchNow = rewardDialog.findViewById(R.id.layout_watch_now);
        TextView contentPremium = rewardDialog.findViewById(R.id.txt_content_premium);
        TextView watchAdsUnlock = rewardDialog.findViewById(R.id.txt_one_time);
        previewImage = rewardDialog.findViewById(R.id.img_preview_item);
        // Glide loads the preview from url asynchronously, so the dialog appears before the image
        // does.
        Glide.with(context).load(url).into(previewImage);
        contentPremium.setText(this.title);

        // No thanks only closes the dialog; watch now closes it and moves on to showRewardAd.
        noThanks.setOnClickListener(v -> onNoThanksClicked(v));
        watchNow.setOnClickListener(v -> onWatchNowClicked(context, v));

    }

    /**
     * Shows a dialog offering to watch a rewarded ad for the given item.
     * Does nothing if the ad failed to load or a plan was purchased.
     */
    public void showRewardDialog(Context context, String url, RewardCallback callback) {
        // Follows the same flow as showRewardDialogWithTitle but uses the title already stored by
        // getInstance.
        AnalyticsLogger.logEventPair("ttReward", "request");
        if (adFailed)
            return;

        if (PurchaseManager.getInstance().isPurchased(context))
            return;

        this.rewardCallback = callback;
        rewardDialog = new Dialog(context);
        rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rewardDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rewardDialog.setContentView(R.layout.dialog_watch_reward);
        rewardDialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(rewardDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        rewardDialog.getWindow().setAttributes(lp);

        try {
            rewardDialog.show();
        } catch (WindowManager.BadTokenException abc) {
            return;
        }

        ImageView noThanks = rewardDialog.findViewById(R.id.txt_no_thanks);
        RelativeLayout watchNow = rewardDialog.findViewById(R.id.layout_watch_now);
        TextView contentPremium = rewardDialog.findViewById(R.id.txt_content_premium);
        TextView watchAdsUnlock = rewardDialog.findViewById(R.id.txt_one_time);
        previewImage = rewardDialog.findViewById(R.id.img_preview_item);
        Glide.with(context).load(url).into(previewImage);
        contentPremium.setText(title);

        noThanks.setOnClickListener(v -> onDialogCancel(v));
        watchNow.setOnClickListener(v -> onWatchDialogCancel(context, v));
    }
}
