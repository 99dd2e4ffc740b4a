/*
 * Shows the file produced by the generate step, which is either an image or an mp4 video, and lets
 * the user share it, copy text, open the purchase screen or leave. loadPreviewImage sets savedPath
 * from the launching intent or from preferences, and onViewClicked turns it into a Uri that
 * createShareIntent and the share helpers hand to other apps. Back presses go through
 * onBackPressed, which reads preference flags, remote config, previewImage visibility and
 * isShowDialogInviteBack to pick a dialog or finish. onCreate must bind views first and build the
 * invite sheet last, because the other helpers and back handling use those fields.
 */
package app.dev.watermark.screen.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import app.dev.watermark.state.ToolState;
import app.dev.watermark.screen.crossads.WatermarkAdActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.main.config.AppConfigManager;
import app.dev.watermark.util.AppPreferences;
import app.dev.watermark.ws_view.dialog.BackAwareBottomSheet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.makeramen.roundedimageview.RoundedImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.List;

/**
 * Màn sau khi generate xong.
 */
public class ShareActivity extends AppCompatActivity {

    @BindView(R.id.ll_content)
    View llContent;
    @BindView(R.id.layout_template_link)
    RelativeLayout layoutTemplateLink;
    @BindView(R.id.layout_ad_cross)
    RelativeLayout layoutAdCross;
    @BindView(R.id.layout_remove_watermark)
    RelativeLayout layoutRemoveWatermark;
    @BindView(R.id.native_ad_layout)
    NativeAdLayout nativeAdLayout;
    @BindView(R.id.img_back)
    View imgBack;
    @BindView(R.id.txt_copy)
    TextView txtCopy;
    @BindView(R.id.txt_link)
    TextView txtLink;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.deliver)
    View deliver;
    @BindView(R.id.img_share)
    RoundedImageView imgShare;

    @BindView(R.id.loading_template)
    View loadingTemplate;
    /**
     * Overlay view that updateLayerSize resizes to the measured size of imgShare after each layout
     * pass.
     */
    @BindView(R.id.layer)
    View layer;
    @BindView(R.id.layout_contain_ad)
    RelativeLayout layoutContainAd;

    /**
     * Every click branch and both back dialogs log a named event through this instance before they
     * act.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Becomes EXTRA_TEXT in the plain-text share opened from the copy button.
     */
    private String shareTxt = "";
    /**
     * Absolute path of the result file, set in loadPreviewImage; while it is null, onViewClicked
     * ignores every bound click.
     */
    private String savedPath;

    /**
     * Preferences file that holds the screen-show counter under the EXTRA_ADS key; it must be
     * assigned in onCreate before onResume reads it.
     */
    private SharedPreferences save;
    private ProgressDialog progressDialog;
    private AdView adView;
    /**
     * True from the moment onBackPressed chooses the invite sheet until the sheet is dismissed,
     * when the dismiss listener resets it.
     */
    private boolean isShowDialogInviteBack = false;
    /**
     * Built once by setupInviteDialog and reused for every back press that reaches the invite
     * branch.
     */
    private BackAwareBottomSheet dialogInvite;
    private View viewInvite;
    /**
     * Zoomable full-screen preview; while it is VISIBLE, a back press hides it instead of leaving
     * the screen.
     */
    private ImageViewTouch previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // Binding has to happen here, because every helper called below reads the bound view
        // fields.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Setting Wallpaper");
        progressDialog.setCancelable(false);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("scr_share_open", new Bundle());
        save = getSharedPreferences("save_rate", 0);

        setupClickListeners();
        layoutRemoveWatermark.setVisibility(View.GONE);
        // Hides the template link block and makes the path, title and divider views visible.
        hideTemplateLink();
        // Must run before any click can arrive, because it sets savedPath, which the share actions
        // need.
        loadPreviewImage();
        setupStatusBar();
        updateRateState();

        // Purchased users get no banner, cross-promotion block or upgrade entry; everyone else
        // starts a banner request.
        if (!PurchaseManager.getInstance().isPurchased(this)) {
            loadBannerAd();
        } else {
            layoutAdCross.setVisibility(View.GONE);
            findViewById(R.id.layout_upgrade).setVisibility(View.GONE);
        }

        if (getIntent() != null) {
            getIntent().getStringExtra("EXTRA_SAVED_ACTIVITY");
        }
        // Built last so that dialogInvite exists before any back press can ask for it.
        setupInviteDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Count how many times this screen was shown and persist it
        ToolState.value = getAdsCount();
        // The count is reloaded from preferences before the increment, so the shared static
        // follows the stored value; for example, a stored 3 becomes 4 and 4 is written back.
        ToolState.value++;
        saveAdsCount();
    }

    @OnClick({R.id.img_gift_ad, R.id.layout_premium, R.id.layout_remove_watermark, R.id.view_remove_watermark, R.id.layout_upgrade, R.id.txt_copy, R.id.ln_save_share_facebook, R.id.ln_save_share_messenger, R.id.ln_save_share_whatsapp, R.id.ln_save_share_twitter, R.id.ln_save_share_instagram, R.id.ln_save_share_wechat, R.id.ln_save_share_more, R.id.ln_save_share_email})
    public void onViewClicked(View v) {
        // Every bound action, including the ones that only open other screens, depends on a known
        // result file.
        if (savedPath == null) return;

        File file = new File(savedPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.TTT.logomaker.logocreator.generator.designer.provider", file);
        } else {
            uri = Uri.fromFile(file.getAbsoluteFile());
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.img_gift_ad:
                firebaseAnalytics.logEvent("scr_share_click_more_apps", new Bundle());
                intent = new Intent(this, WatermarkAdActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_premium:
                firebaseAnalytics.logEvent("scr_share_click_unlock_premium", new Bundle());
                intent = new Intent(this, IAPActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_remove_watermark:
            case R.id.view_remove_watermark:
                firebaseAnalytics.logEvent("scr_share_click_remove_watermark", new Bundle());
                if (!PurchaseManager.getInstance().isPurchased(this)) {
                    intent = new Intent(this, IAPActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_upgrade:
                intent = new Intent(this, IAPActivity.class);
                startActivityForResult(intent, 9);
                break;
            // Puts the text of txtLink on the clipboard, relabels the button as copied, and then
            // also opens a plain-text share of shareTxt.
            case R.id.txt_copy:
                firebaseAnalytics.logEvent("scr_share_click_share", new Bundle());
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", txtLink.getText().toString());
                clipboard.setPrimaryClip(clip);
                txtCopy.setText(getString(R.string.copied_template));

                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                intent.setType("text/plain");
                startActivity(intent);
                break;
            // Calls shareToApp directly, which behaves the same as the shareToPackage path used by
            // the other app buttons.
            case R.id.ln_save_share_facebook:
                firebaseAnalytics.logEvent("scr_share_click_facebook", new Bundle());
                shareToApp(this, "com.facebook.katana", uri);
                break;
            case R.id.ln_save_share_messenger:
                firebaseAnalytics.logEvent("scr_share_click_messenger", new Bundle());
                shareToPackage("com.facebook.orca", uri);
                break;
            case R.id.ln_save_share_whatsapp:
                firebaseAnalytics.logEvent("scr_share_click_whatsapp", new Bundle());
                shareToPackage("com.whatsapp", uri);
                break;
            case R.id.ln_save_share_twitter:
                firebaseAnalytics.logEvent("scr_share_click_twitter", new Bundle());
                shareToPackage("com.twitter.android", uri);
                break;
            case R.id.ln_save_share_instagram:
                firebaseAnalytics.logEvent("scr_share_click_instagram", new Bundle());
                shareToPackage("com.instagram.android", uri);
                break;
            case R.id.ln_save_share_wechat:
                firebaseAnalytics.logEvent("scr_share_click_wechat", new Bundle());
                shareToPackage("com.tencent.mm", uri);
                break;
            case R.id.ln_save_share_more:
                firebaseAnalytics.logEvent("scr_share_click_more", new Bundle());
                shareToMore(uri);
                break;
            // Builds its own ACTION_SEND aimed at a single mail package, attaches the file Uri and
            // a link text, and wraps the intent in a chooser titled for email.
            case R.id.ln_save_share_email:
                firebaseAnalytics.logEvent("scr_share_click_email", new Bundle());
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.look_my_logo_design));
                emailIntent.setType("application/image");
                emailIntent.setPackage("com.google.android.gm");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_logo_link) + " https://files.example/folder/app-share" + getPackageName());
                emailIntent = Intent.createChooser(emailIntent, "Send Email via:");
                startActivity(emailIntent);
                break;
        }
    }

    /**
     * Asks the package manager which activities accept the image share intent, then pins the
     * intent to the first one whose lowercased package name starts with packageName. Only the
     * installed name is lowercased, so packageName should be lowercase. For example, the prefix
     * "com.example" also matches "com.example.lite". If nothing matches, a toast asks the user to
     * install the app and nothing is started.
     */
    public void shareToApp(Context context, String packageName, Uri uri) {
        Intent intent = createShareIntent(uri);
        boolean isInstalled = false;
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            if (resInfo.activityInfo.packageName.toLowerCase().startsWith(packageName)) {
                intent.setPackage(resInfo.activityInfo.packageName);
                isInstalled = true;
                break;
            }
        }
        if (isInstalled) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, this.getString(R.string.install_app_share), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Convenience wrapper that passes this activity as the context.
     */
    private void shareToPackage(String packageName, Uri uri) {
        shareToApp(this, packageName, uri);
    }

    /**
     * Sends the share intent without a package, so the system resolves the target app itself;
     * there is no chooser wrapper.
     */
    private void shareToMore(Uri uri) {
        Intent intent = createShareIntent(uri);
        startActivity(intent);
    }

    /**
     * Shared builder for the file share: the stream Uri, subject, a text made of a link followed
     * by this app's package name, and an image MIME type.
     */
    private Intent createShareIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.look_my_logo_design));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_logo_link) + " https://files.example/folder/app-share" + getPackageName());
        // Without this grant the receiving app could not open the content Uri made by
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * apply() writes in the background, so the new count is in memory at once but may reach disk
     * later.
     */
    private void saveAdsCount() {
        SharedPreferences.Editor editor = save.edit();
        editor.putInt("EXTRA_ADS", ToolState.value);
        editor.apply();
    }

    private void setupClickListeners() {
        imgBack.setOnClickListener(view -> onBackClicked(view));
        imgShare.setOnClickListener(view -> onPreviewClicked(view));
    }

    /**
     * Sets the rate flag to true when the extra is missing and to false when it equals the
     * expected marker; any other value leaves the stored flag unchanged.
     */
    private void updateRateState() {
        String extraRate = getIntent().getStringExtra("KEY_RATE_SAVED_TO_SHARE");
        if (extraRate == null) {
            AppPreferences.getInstance(this).putBoolean("KEY_RATE_SHARE_TO_MAIN", true);
        } else if (!extraRate.equals("VALUE_RATE_SAVED_TO_SHARE")) {
            return;
        } else {
            AppPreferences.getInstance(this).putBoolean("KEY_RATE_SHARE_TO_MAIN", false);
        }
    }

    /**
     * The listener fires on every layout pass and is never removed, so updateLayerSize must return
     * early when nothing changed.
     */
    private void observeImageLayout() {
        imgShare.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateLayerSize());
    }

    /**
     * Returns 0 the first time, before any count has been saved.
     */
    private int getAdsCount() {
        return save.getInt("EXTRA_ADS", 0);
    }

    private void hideTemplateLink() {
        layoutTemplateLink.setVisibility(View.GONE);
        showPathViews();
    }

    /**
     * When the intent carries the notification marker, the path comes from preferences and the
     * marker extra is cleared, so a later read of the same intent falls back to EXTRA_SAVED.
     */
    private void loadPreviewImage() {
        previewImage = findViewById(R.id.imvPreview);
        previewImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        String logoNotifyKey = getIntent().getStringExtra("KEY_PATH_LOGO_FROM_NOTIFI");
        if (logoNotifyKey != null && logoNotifyKey.equals("VALUE_PATH_LOGO_FROM_NOTIFI")) {
            getIntent().putExtra("KEY_PATH_LOGO_FROM_NOTIFI", "");
            savedPath = AppPreferences.getInstance(this).getString("KEY_SAVED_PATH_LOGO_NOTIFI", "");
        } else {
            savedPath = getIntent().getStringExtra("EXTRA_SAVED");
        }

        // A path ending in mp4 is played by a VideoFragment placed in flPlayer; any other path is
        // loaded as an image twice, once into the thumbnail and once into the zoomable preview.
        if (savedPath.endsWith("mp4")) {
            VideoFragment videoFragment = new VideoFragment();
            videoFragment.setSourcePath(savedPath);
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.replace(R.id.flPlayer, videoFragment);
            fragmentManager.commit();
        } else {
            Glide.with(this).load(savedPath).into(imgShare);
            observeImageLayout();
            Glide.with(this).load(savedPath).into(previewImage);
        }

        // Removes the external storage root for display, so "/storage/emulated/0/Pictures/a.png"
        // is shown as "/Pictures/a.png".
        String savedShortPath = savedPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        // Saved so that a later launch carrying the notification marker can find this same file.
        AppPreferences.getInstance(this).putString("KEY_SAVED_PATH_LOGO_NOTIFI", savedPath);
        ((TextView) findViewById(R.id.tvPath)).setText("Path: " + savedShortPath);
    }

    /**
     * The listener is attached after loadAd is called. On success it hides the cross-promotion
     * block and shows the banner; on failure it hides the banner and pauses it.
     */
    private void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                adView.setVisibility(View.GONE);
                if (adView != null) {
                    adView.pause();
                }
            }

            @Override
            public void onAdLoaded() {
                layoutAdCross.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
                if (adView != null) {
                    adView.resume();
                }
            }
        });
    }

    /**
     * Sets up the back-time invite bottom sheet at full width with a transparent background. A
     * back key inside the sheet or a tap on tvBack finishes the activity with RESULT_OK, and
     * dismissing the sheet resets isShowDialogInviteBack.
     */
    private void setupInviteDialog() {
        dialogInvite = new BackAwareBottomSheet(this, R.style.BottomSheetDialog);
        dialogInvite.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogInvite.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogInvite.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogInvite.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogInvite.getWindow().setAttributes(layoutParams);
        dialogInvite.setListener(new BackAwareBottomSheet.BackPressListener() {
            @Override
            public void onBack() {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialogInvite.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowDialogInviteBack = false;
            }
        });
        viewInvite = getLayoutInflater().inflate(R.layout.dialog_back_invite_friends, null, false);
        dialogInvite.setContentView(viewInvite);
        // Expanded state makes the sheet open at full height instead of at a peek height.
        dialogInvite.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        View tvBack = viewInvite.findViewById(R.id.tvBack);
        ImageView imgInvite = viewInvite.findViewById(R.id.img_invite);
        Glide.with(this)
                .load(R.drawable.ic_invite_friends)
                .placeholder(R.drawable.ic_invite_friends)
                .into(imgInvite);
        tvBack.setOnClickListener(view -> onInviteBackClicked(view));

        TextView txtInvite = viewInvite.findViewById(R.id.txt_invite_now);
        // Closes the sheet first, then opens a chooser with a plain-text invite made of the string
        // resource, a link and the package name.
        txtInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInvite.dismiss();
                firebaseAnalytics.logEvent("dialog_click_share_friends_more", new Bundle());
                String send_email = getString(R.string.content_share_email);
                Intent email = new Intent();
                email.setAction(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_email_invite));
                email.putExtra(Intent.EXTRA_TEXT, send_email + "https://files.example/folder/app-share" + getPackageName());
                email.setType("text/plain");
                startActivity(Intent.createChooser(email, getString(R.string.share_your_url)));
            }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onPreviewClicked(View v) {
        // Shows the full-screen zoomable copy; the back handling is what hides it again.
        previewImage.setVisibility(View.VISIBLE);
    }

    private void updateLayerSize() {
        // A layout request on every pass, sizes unchanged, would lay the screen out again without end.
        if (layer.getLayoutParams().width == imgShare.getWidth() && layer.getLayoutParams().height == imgShare.getHeight()) return;
        // Copies the thumbnail's measured pixel size into the overlay's layout params, then asks
        // for a new layout.
        layer.getLayoutParams().width = imgShare.getWidth();
        layer.getLayoutParams().height = imgShare.getHeight();
        layer.requestLayout();
    }

    private void onInviteBackClicked(View v) {
        // Same result as a back key inside the sheet: finish with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Branches are checked in order: the cross-promotion dialog until its flag is set, then hiding
     * a visible preview, then the invite sheet when remote config enables it and it has not been
     * shown, and otherwise finishing with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Dialog dialogCrossAd;
        if (!AppPreferences.getInstance(this).getBoolean("show_dialog_ad", false)) {
            firebaseAnalytics.logEvent("scr_share_dialog_show", new Bundle());
            dialogCrossAd = new Dialog(this);
            dialogCrossAd.setContentView(R.layout.dialog_show_cross_ad);
            // The dialog cannot be cancelled with back or an outside tap, so only its buttons
            // close it.
            dialogCrossAd.setCancelable(false);
            dialogCrossAd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialogCrossAd.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogCrossAd.getWindow().setAttributes(layoutParams);

            TextView txtCancel = dialogCrossAd.findViewById(R.id.txt_cancel);
            TextView txtInstall = dialogCrossAd.findViewById(R.id.txt_install);
            ImageView imgAdChoice = dialogCrossAd.findViewById(R.id.img_adchoice);
            ImageView imgBanner = dialogCrossAd.findViewById(R.id.img_banner);
            Glide.with(this)
                    .load(R.drawable.ic_banner_watermark)
                    .placeholder(R.drawable.ic_banner_watermark).into(imgBanner);

            // Cancel sets the flag so this dialog is not shown again, then hides a visible preview
            // or else finishes.
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences.getInstance(ShareActivity.this).putBoolean("show_dialog_ad", true);
                    firebaseAnalytics.logEvent("scr_share_dialog_cancel", new Bundle());
                    dialogCrossAd.dismiss();
                    if (previewImage.getVisibility() == View.VISIBLE) {
                        previewImage.setVisibility(View.INVISIBLE);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
            // Install also sets the flag and opens a link, but the activity stays open.
            txtInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences.getInstance(ShareActivity.this).putBoolean("show_dialog_ad", true);
                    firebaseAnalytics.logEvent("scr_share_dialog_install", new Bundle());
                    dialogCrossAd.dismiss();
                    final Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://files.example/folder/app-share"));
                    startActivity(intent);
                }
            });
            // Opens a link without setting the flag, so this dialog can appear again on the next
            // back press.
            imgAdChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://chat.example/invite"));
                    startActivity(intent);
                }
            });
        } else if (previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.INVISIBLE);
            return;
        } else if (AppConfigManager.getInstance().getConfig().getBoolean("key_show_invite_friends_unique_") && AppPreferences.getInstance(this).getBoolean("KEY_SHOW_INVITE_FRIENDS_UNIQUE", true)) {
            // The invite dialog is shown only once
            AppPreferences.getInstance(this).putBoolean("KEY_SHOW_INVITE_FRIENDS_UNIQUE", false);
            // Finishes when the sheet is already marked as showing.
            if (isShowDialogInviteBack) {
                if (dialogInvite != null) {
                    dialogInvite.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
                setResult(RESULT_OK);
                finish();
                return;
            }
            isShowDialogInviteBack = true;
            // The invite sheet reuses the local variable so that the shared show() call at the end
            // displays it.
            dialogCrossAd = dialogInvite;
            if (dialogCrossAd == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }
        } else {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Only the cross-promotion and invite branches reach this point; every other path has
        // already returned.
        dialogCrossAd.show();
    }

    private void setupStatusBar() {
        // setStatusBarColor exists only from API 21. The color takes effect only when the
        // translucent flag is cleared and the window draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bg_color_dark));
        }
    }

    /**
     * Called from hideTemplateLink, so these views appear in onCreate before the path text is
     * filled in.
     */
    private void showPathViews() {
        findViewById(R.id.tvPath).setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        deliver.setVisibility(View.VISIBLE);
    }
}
