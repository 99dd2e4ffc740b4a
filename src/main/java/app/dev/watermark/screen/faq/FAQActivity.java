/*
 * Shows a full-screen FAQ screen with a random banner image, an auto-cycling banner slider, an
 * upgrade-or-create button and an expandable list of question and answer pairs. onCreate builds
 * the whole screen once: it binds the two annotated click targets through ButterKnife, wires the
 * back and try-now buttons directly, then fills the list from buildFaqItems. Which screen the
 * try-now button opens depends on PurchaseManager's purchase check, which is read both when the
 * label is set and again on each click. Every user action logs a named Firebase Analytics event
 * before acting.
 */
package app.dev.watermark.screen.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.main.slider.BannerAdapter;
import app.dev.watermark.screen.main.slider.BannerItem;
import app.dev.watermark.util.BannerData;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FAQActivity extends AppCompatActivity {

    private ImageView bannerImage;
    private RelativeLayout tryNowLayout;
    private TextView tryNowText;
    /**
     * Set in onCreate before any listener is attached, and shared by every handler that logs an
     * event.
     */
    private FirebaseAnalytics analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_f_a_q);
        // Connects layout_feedback and btn_pro to onViewClicked; the layout must already be set,
        // so this follows setContentView.
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_FAQ_open", new Bundle());
        findViewById(R.id.img_back).setOnClickListener(this::onBackClicked);
        bannerImage = findViewById(R.id.img_banner);
        tryNowLayout = findViewById(R.id.layout_try_now);
        tryNowText = findViewById(R.id.txt_try_sub);
        tryNowLayout.setOnClickListener(this::onTryNowClicked);
        // Purchased users see the create-logo label; others keep the layout's default text, and
        // onTryNowClicked makes the matching choice at click time.
        if (PurchaseManager.getInstance().isPurchased(this))
            tryNowText.setText(getString(R.string.create_logo));
        tryNowLayout.setVisibility(View.VISIBLE);
        // Picks one banner at random, with an index from 0 to length minus 1, so an empty banner
        // array would make nextInt(0) throw. If the image fails to load, logo_banner is shown
        // instead.
        Glide.with(this).load(BannerData.banners[new Random().nextInt(BannerData.banners.length)])
                .error(R.drawable.logo_banner).into(bannerImage);
        RecyclerView reFAQ = findViewById(R.id.reFAQ);
        FaqAdapter adapter = new FaqAdapter();
        reFAQ.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reFAQ.setAdapter(adapter);
        // FaqAdapter.setItems does not notify the RecyclerView, so the list is supplied here
        // during onCreate, before the first layout reads the item count.
        adapter.setItems(buildFaqItems());
        setupSlider();
    }
    /**
     * Turns every entry of BannerData.banners into a slide; tapping any slide logs an event and
     * opens IAPActivity. The slider auto-cycles left to right and moves every 3 seconds.
     */
    private void setupSlider() {
        final ArrayList<BannerItem> bannerItems = new ArrayList<>();
        final SliderView sliderView = findViewById(R.id.slider);
        for (int i = 0; i < BannerData.banners.length; i++) {
            BannerItem item = new BannerItem(BannerData.banners[i]);
            bannerItems.add(item);
        }
        BannerAdapter adapter = new BannerAdapter(this, bannerItems, new BannerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick() {
                analytics.logEvent("scr_FAQ_click_try_slider", new Bundle());
                startActivity(new Intent(FAQActivity.this, IAPActivity.class));
            }
        });
        sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
        sliderView.setSliderAdapter(adapter);
        sliderView.setScrollTimeInSec(3);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();
    }
    /**
     * Builds 18 entries whose display order differs from the variable names: resource pairs 13,
     * 001, 002, 15 and 16 come first, then 1 through 12, and 0001 comes last. Each question and
     * its answer come from the same numbered string pair.
     */
    private List<FaqItem> buildFaqItems() {
        List<FaqItem> items = new ArrayList<>();
        FaqItem item0 = new FaqItem(getString(R.string.question_13), getString(R.string.answer_13));
        FaqItem item00 = new FaqItem(getString(R.string.question_0001), getString(R.string.answer_0001));
        FaqItem item000 = new FaqItem(getString(R.string.question_001), getString(R.string.answer_001));
        FaqItem item0000 = new FaqItem(getString(R.string.question_002), getString(R.string.answer_002));
        FaqItem item1 = new FaqItem(getString(R.string.question_1), getString(R.string.answer_1));
        FaqItem item2 = new FaqItem(getString(R.string.question_2), getString(R.string.answer_2));
        FaqItem item3 = new FaqItem(getString(R.string.question_3), getString(R.string.answer_3));
        FaqItem item4 = new FaqItem(getString(R.string.question_4), getString(R.string.answer_4));
        FaqItem item5 = new FaqItem(getString(R.string.question_5), getString(R.string.answer_5));
        FaqItem item6 = new FaqItem(getString(R.string.question_6), getString(R.string.answer_6));
        FaqItem item7 = new FaqItem(getString(R.string.question_7), getString(R.string.answer_7));
        FaqItem item8 = new FaqItem(getString(R.string.question_8), getString(R.string.answer_8));
        FaqItem item9 = new FaqItem(getString(R.string.question_9), getString(R.string.answer_9));
        FaqItem item10 = new FaqItem(getString(R.string.question_10), getString(R.string.answer_10));
        FaqItem item11 = new FaqItem(getString(R.string.question_11), getString(R.string.answer_11));
        FaqItem item12 = new FaqItem(getString(R.string.question_12), getString(R.string.answer_12));
        FaqItem item13 = new FaqItem(getString(R.string.question_15), getString(R.string.answer_15));
        FaqItem item14 = new FaqItem(getString(R.string.question_16), getString(R.string.answer_16));
        items.add(item0);
        items.add(item000);
        items.add(item0000);
        items.add(item13);
        items.add(item14);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        items.add(item7);
        items.add(item8);
        items.add(item9);
        items.add(item10);
        items.add(item11);
        items.add(item12);
        items.add(item00);
        return items;
    }

    /**
     * Receives clicks only from layout_feedback and btn_pro, which FAQActivity_ViewBinding routes
     * here; any other id falls through the switch and does nothing.
     */
    @OnClick()
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_feedback:
                analytics.logEvent("scr_FAQ_click_btn_Help", new Bundle());
                try {
                    // Builds an email to the support address with a fixed subject and a body made
                    // of two strings separated by a blank line, and limits it to one mail app's
                    // package.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, BannerData.supportEmail);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ask_for_help_faq));
                    emailIntent.setType("message/rfc822");
                    emailIntent.setPackage("com.google.android.gm");
                    String content = "";
                    content += getString(R.string.hi_thank_you) + "\n\n";
                    content += getString(R.string.problem_suggestions);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(emailIntent);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_pro:
                analytics.logEvent("scr_FAQ_click_iap", new Bundle());
                startActivity(new Intent(FAQActivity.this, IAPActivity.class));
                break;
        }
    }

    /**
     * Reads the purchase state again on each tap rather than relying on the label set in onCreate;
     * unpurchased users go to IAPActivity and purchased ones to CreateActivity.
     */
    private void onTryNowClicked(View view) {
        Intent intent;
        if (!PurchaseManager.getInstance().isPurchased(this)) {
            analytics.logEvent("scr_FAQ_click_try_sub", new Bundle());
            intent = new Intent(this, IAPActivity.class);
        } else {
            analytics.logEvent("scr_FAQ_click_create_logo", new Bundle());
            intent = new Intent(this, CreateActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Makes the back arrow behave exactly like the system back key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

}
