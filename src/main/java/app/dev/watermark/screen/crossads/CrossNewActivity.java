/*
 * Builds one row per PromoApp from PromoAppProvider. Each row's install button opens that app's
 * store page through openStorePage, which WatermarkAdActivity also uses.
 */
package app.dev.watermark.screen.crossads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dev.watermark.screen.widgets.cross.PromoApp;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.util.PromoAppProvider;

import com.logomaker.ff.gs.R;

/**
 * More apps: the maker's other apps, each with a button to its store page.
 */
public class CrossNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_new);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        ViewGroup apps = findViewById(R.id.ll_apps);
        for (PromoApp app : PromoAppProvider.getPromoApps()) {
            // Inflated with the container as parent but not attached, so the row gets the
            // container's layout params and is added only once, below.
            View row = getLayoutInflater().inflate(R.layout.item_promo_app, apps, false);
            ((TextView) row.findViewById(R.id.txt_name)).setText(app.name);
            ((TextView) row.findViewById(R.id.txt_desc)).setText(app.description);
            // Each row's listener keeps the app from its own pass through the loop.
            row.findViewById(R.id.txt_install).setOnClickListener(v -> openStorePage(this, app.packageName));
            apps.addView(row);
        }
    }

    static void openStorePage(Activity activity, String packageName) {
        // Opens the page as a web address with the package name appended; the system chooses which
        // app handles it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://files.example/folder/sample/" + packageName)));
    }
}
