/*
 * Full-screen activity opened from a notification; it displays the saved logo and lets the user
 * share it or move on. onCreate reads the logo path from AppPreferences and loads it with Glide.
 * onViewClicked turns that path into a shareable Uri and dispatches on the tapped view: to
 * sharing, to the create or saved screens, or to ShareActivity. Back and the cancel view both go
 * to ShareActivity and finish this one. Sharing targets an app by package-name prefix and falls
 * back to a toast when no matching app is installed.
 */
package app.dev.watermark.notify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.save.SavedActivity;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.util.AppPreferences;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import java.io.File;
import java.util.List;

public class OpenNotificatoinActivity extends AppCompatActivity {


    @BindView(R.id.img_logo)
    ImageView imgLogo;

    private FirebaseAnalytics analytics;
    /**
     * Set once in onCreate and read on every click.
     */
    private String logoPath;

    @Override
    public void onBackPressed() {
        openShareScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because requestWindowFeature must be
        // called before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_open_notifi);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_notifi_open", new Bundle());

        // The same path drives both the displayed image and every share Uri built in
        // onViewClicked.
        logoPath = AppPreferences.getInstance(this).getString("KEY_SAVED_PATH_LOGO_NOTIFI", "");
        com.bumptech.glide.Glide.with(this).load(logoPath).into(imgLogo);

        // Routes the launch intent through onNewIntent, the same method that receives intents
        // delivered to an existing instance.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @OnClick({R.id.img_cancel, R.id.ln_save_share_twitter, R.id.ln_save_share_wechat, R.id.ln_save_share_instagram, R.id.ln_save_share_messenger, R.id.ln_save_share_facebook, R.id.ln_save_share_whatsapp, R.id.ln_save_share_google, R.id.ln_save_share_more, R.id.layout_cteate_watermark, R.id.layout_saved, R.id.img_logo})
    public void onViewClicked(View view) {
        // Every tap, navigation ones included, builds the Uri first, so a null path disables all
        // the buttons.
        if (logoPath == null) {
            return;
        }
        File src = new File(logoPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.TTT.logomaker.logocreator.generator.designer.provider", src);
        } else {
            uri = Uri.fromFile(src.getAbsoluteFile());
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.img_cancel:
                openShareScreen();
                break;
            case R.id.img_logo:

                break;
            case R.id.ln_save_share_twitter:
                analytics.logEvent("scr_notifi_click_twitter", new Bundle());
                shareToApp("com.twitter.android", uri);
                break;
            case R.id.ln_save_share_wechat:
                analytics.logEvent("scr_notifi_click_wechat", new Bundle());
                shareToApp("com.tencent.mm", uri);
                break;
            case R.id.ln_save_share_instagram:
                analytics.logEvent("scr_notifi_click_instagram", new Bundle());
                shareToApp("com.instagram.android", uri);
                break;
            case R.id.ln_save_share_messenger:
                analytics.logEvent("scr_notifi_click_messenger", new Bundle());
                shareToApp("com.facebook.orca", uri);
                break;
            case R.id.ln_save_share_facebook:
                analytics.logEvent("scr_notifie_click_facebook", new Bundle());
                shareToPackage(OpenNotificatoinActivity.this, "com.facebook.katana", uri);
                break;
            case R.id.ln_save_share_whatsapp:
                analytics.logEvent("scr_notifi_click_whatsapp", new Bundle());
                shareToApp("com.whatsapp", uri);
                break;
            case R.id.ln_save_share_google:
                analytics.logEvent("scr_notifi_click_google", new Bundle());
                shareToApp("com.google.android.apps.plus", uri);
                break;
            case R.id.ln_save_share_more:
                analytics.logEvent("scr_notifi_click_more", new Bundle());
                shareGeneric(uri);
                break;
            case R.id.layout_cteate_watermark:
                analytics.logEvent("scr_main_click_create_logo", new Bundle());
                intent = new Intent(this, CreateActivity.class);
                // If CreateActivity is already in the task, CLEAR_TOP clears the activities above
                // it instead of stacking another copy. finish then drops this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.layout_saved:
                analytics.logEvent("scr_main_click_saved", new Bundle());
                intent = new Intent(this, SavedActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * Tells ShareActivity through a marker extra that it came from this screen, then finishes so
     * that back does not return here.
     */
    private void openShareScreen() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_PATH_LOGO_FROM_NOTIFI", "VALUE_PATH_LOGO_FROM_NOTIFI");
        startActivity(intent);
        finish();
    }

    private void shareToApp(String pkg, Uri uri) {
        shareToPackage(OpenNotificatoinActivity.this, pkg, uri);
    }

    /**
     * With no package set, the system picks the receiving app or asks the user to. The read grant
     * lets that app open the content Uri.
     */
    private void shareGeneric(Uri mUriLogo) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, mUriLogo);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("image/jpg");
        startActivity(share);
    }

    /**
     * Queries every activity that accepts an image ACTION_SEND and pins the intent to the first
     * whose lowercased package name starts with pkgName. pkgName must therefore be lowercase, and
     * a prefix such as com.example also matches com.example.lite.
     */
    public void shareToPackage(Context context, String pkgName, Uri mUriLogo) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, mUriLogo);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("image/jpg");

        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(share, 0);
        boolean find = false;
        for (ResolveInfo info : infoList) {
            if (info.activityInfo.packageName.toLowerCase().startsWith(pkgName)) {
                find = true;
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }

        // Without a match the intent is never started, which avoids ActivityNotFoundException, and
        // the user gets a toast instead.
        if (find) {
            context.startActivity(share);
        } else {
            Toast.makeText(context, "You need to install that app to share.", Toast.LENGTH_SHORT).show();
        }
    }
}
