/*
 * Shows a fixed page whose back button closes it and whose install button opens one package's
 * store page through CrossNewActivity.openStorePage.
 */
package app.dev.watermark.screen.crossads;

import android.os.Bundle;

import app.dev.watermark.ui.BaseActivity;

import com.logomaker.ff.gs.R;

/**
 * The gift page: the maker's watermark app, with a button to its store page.
 */
public class WatermarkAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_ad);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // The package name is fixed here rather than read from PromoAppProvider.
        findViewById(R.id.txt_install).setOnClickListener(v ->
                CrossNewActivity.openStorePage(this, "com.TTT.watermark.addwatermark.watermarkphotos"));
    }
}
