/*
 * Hosts a tab pager with one TemplateDetailsFragment per template topic, using the response cached
 * in MainActivity.logosResponse or loading it first through TemplateRepository. A spinner changes
 * the column count of the page being shown, and an intent action code of 7 jumps to a named topic.
 * When a template is picked in a fragment and the purchase screen it opens is cancelled, a
 * rewarded-ad dialog is offered. A successful reward downloads the template JSON and then its
 * assets and opens CreateActivity on the resulting project path. The floating button instead opens
 * a blank 1920 by 1920 canvas.
 */
package app.dev.watermark.screen.template;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.network.templaterepo.TemplateRepository;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.screen.template.list.TemplatePagerAdapter;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.util.LanguageUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.util.ThumbUrlBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.NativeAdLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import app.callback2.ResultCallback;
import app.callback2.TaskListener;
import app.callback.ui.ActivityOwner;
import core.lib.shared.model.template.LogosResponse;
import core.lib.shared.model.template.SelectionCallback;
import core.lib.shared.model.template.SelectionResultCallback;
import app.preview.StickerProjectUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateLogosActivity extends BaseActivity {

    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.reTopicTemplate)
    RecyclerView reTemplates;
    @BindView(R.id.llNoConnection)
    View llNoConnection;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.layout_ads_adaptive)
    RelativeLayout layoutAdsAdaptive;
    @BindView(R.id.layout_contain_ad)
    RelativeLayout layoutContainAd;
    @BindView(R.id.native_banner_ad_container_setting)
    NativeAdLayout nativeAdLayout;
    @BindView(R.id.spinnerCount)
    Spinner spinnerCount;
    /**
     * Starts at 1 and is replaced with 2 or 3 parsed from the spinner choice.
     */
    public int spanCount = 1;
    @BindView(R.id.floating_create_logo)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    private TemplatePagerAdapter pagerAdapter;
    /**
     * The page last fetched by the spinner listener; onBackPressed also checks it.
     */
    TemplateDetailsFragment detailsFragment;
    TemplateRepository repository;
    ProgressDialog pg;

    FirebaseAnalytics mFirebaseAnalytics;

    RewardAdManager rewardAdManager;

    private void setupViewPager() {
        // Tab titles read the static cached response by position, so it must be set before the
        // tabs ask for titles.
        pagerAdapter = new TemplatePagerAdapter(getSupportFragmentManager(), pos -> {
            return LanguageUtil.getDefaultTranslation(MainActivity.logosResponse.topics.get(pos).name).toUpperCase();
        });
        viewpager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
    }

    void selectTemplate(SelectionResultCallback item) {
        loadTemplate(item);
    }

    private void loadTemplate(SelectionResultCallback item) {
        // The path is category plus "/" plus name, so category "sport" and name "ball" give
        // "sport/ball".
        String thumb = item.category;
        String path = thumb + "/" + item.name;
        repository.downloadTemplateJson(path, new ResultCallback<String>() {
            @Override
            public void onFail(String mess) {
                String m = mess;
                // When offline, the no-connection text replaces the repository's message.
                if (!NetworkUtils.isNetworkAvailable(TemplateLogosActivity.this)) {
                    m = TemplateLogosActivity.this.getString(R.string.no_connection);
                }
                Toast.makeText(TemplateLogosActivity.this, m, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String string) {
                // The downloaded template JSON goes on to downloadLogo to fetch its assets.
                downloadLogo(string);
            }
        });
    }

    private void loadTemplates() {
        // Stays up until either callback below dismisses it.
        pg.show();
        repository.loadTemplates(new ResultCallback<LogosResponse>() {
            @Override
            public void onFail(String mess) {
                // Both outcomes post their UI work to the main thread with runOnUiThread.
                runOnUiThread(() -> {
                    // Dismiss can throw IllegalArgumentException when the dialog's window is no
                    // longer attached; it is swallowed so the no-connection view is still shown.
                    try {
                        pg.dismiss();
                    } catch (IllegalArgumentException e) {
                    }
                    llNoConnection.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onSuccess(LogosResponse response) {
                runOnUiThread(() -> {
                    showTemplates(response);
                    try {
                        pg.dismiss();
                    } catch (IllegalArgumentException e) {
                    }
                });
            }
        }, () -> {
        });
    }

    private void showTemplates(LogosResponse response) {
        // Cached in a static field so the next visit skips the network call and the tab titles can
        // read the topic names.
        MainActivity.logosResponse = response;
        List<Fragment> fragments = new ArrayList<>();
        // One fragment per topic in list order, so pager page i shows topic i, which selectTopic
        // relies on.
        for (int i = 0; i < response.topics.size(); i++) {
            TemplateDetailsFragment fragment = new TemplateDetailsFragment();
            fragment.setTopic(response.topics.get(i));
            fragments.add(fragment);
        }
        pagerAdapter.setFragments(fragments);

        // Read after the pages exist so that selectTopic's setCurrentItem has a page to move to.
        readActionFromIntent();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Stays -1 unless the intent carries extras; 7 both selects a topic and makes back always
     * leave the activity.
     */
    int actionCode = -1;

    private void readActionFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getInt yields 0 when the key is missing but other extras exist.
            actionCode = getIntent().getExtras()
                    .getInt("what_action_from_intent");
        }

        if (actionCode == 7) {
            SelectionCallback topic = (SelectionCallback) getIntent()
                    .getExtras()
                    .getSerializable("name_topic_template");
            if (topic != null) {
                selectTopic(topic);
            }
        }
    }

    private void selectTopic(SelectionCallback topic) {
        // Matches by topic name without stopping at the first hit, so with duplicate names the
        // last matching page is selected.
        for (int i = 0; i < MainActivity.logosResponse.topics.size(); i++) {
            if (topic.name.equals(MainActivity.logosResponse.topics.get(i).name)) {
                viewpager.setCurrentItem(i);
            }
        }
    }


    private void openCreateActivity(String pathTemplate) {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 3);
        intent.putExtra("path_project", pathTemplate);
        startActivityForResult(intent, 845);
    }

    private void downloadLogo(String template) {
        ActivityOwner workerDownloadLogo = new ActivityOwner() {
            @Override
            public Activity getActivity() {
                return TemplateLogosActivity.this;
            }
        };
        // The listener gets the local project path as a String on success, or a message on error.
        StickerProjectUtils.downloadProjectAssets(workerDownloadLogo.getActivity(), template, new TaskListener() {
            @Override
            public void onStart() {
                // Shows the shared progress dialog from whatever thread calls onStart; the other
                // two callbacks go through runOnUiThread.
                pg.show();
            }

            @Override
            public void onResult(Object result) {
                runOnUiThread(() -> {
                    String pathTemplate = (String) result;
                    pg.dismiss();
                    openCreateActivity(pathTemplate);
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    pg.dismiss();
                    Toast.makeText(TemplateLogosActivity.this, message, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void setupCountSpinner() {
        // Column counts offered; the chosen string is parsed into spanCount.
        String[] items = {"2", "3"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                items
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCount.setAdapter(adapter);

        spinnerCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spanCount = Integer.parseInt(items[position]);
                if (pagerAdapter.getCount() > 0) {
                    // Fetches the current page's fragment through the pager adapter, and only when
                    // there is at least one page.
                    detailsFragment = (TemplateDetailsFragment) pagerAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
                }
                // A fragment that is not added has no bound RecyclerView, so the new count is
                // applied only to an added one.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.setSpanCount(spanCount);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    private void showUnlockDialogIfNeeded() {
        // Runs once per pending choice: the flag is cleared before the dialog, so a second cancel
        // result does not show it again.
        if (awaitingUnlockResult && pendingTemplate != null) {
            awaitingUnlockResult = false;

            // rewardAdManager is null for users who have purchased, so they never get the reward
            // dialog.
            if (!isFinishing() && rewardAdManager != null) {
                rewardAdManager.showRewardDialog(
                        this,
                        ThumbUrlBuilder.getTemplateThumbUrl(pendingTemplate),
                        new RewardAdManager.RewardCallback() {
                            @Override
                            public void onRewardResult(boolean success) {
                                if (success) {
                                    // A successful reward loads the template directly through the
                                    // repository rather than through the fragment's processor.
                                    selectTemplate(pendingTemplate);
                                }
                            }

                            @Override
                            public void onAdFailed() {
                                // When the ad cannot be shown, a non-cancelable notice appears
                                // that closes only through its OK text.
                                final Dialog dialog_ad = new Dialog(TemplateLogosActivity.this);
                                dialog_ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog_ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_ad.setContentView(R.layout.dialog_not_available);
                                dialog_ad.setCancelable(false);
                                TextView txt_ok = dialog_ad.findViewById(R.id.txt_ok);
                                txt_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_ad.dismiss();
                                    }
                                });
                                dialog_ad.show();
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase screen closed without buying: offer the rewarded unlock instead
        if (requestCode == 9) {
            // RESULT_OK and any code other than RESULT_CANCELED fall through with no action.
            if (resultCode == RESULT_OK) {
            } else if (resultCode != RESULT_CANCELED) {
            } else {
                showUnlockDialogIfNeeded();
            }
        }
    }

    /**
     * Both are set by TemplateDetailsFragment.onTemplateSelected and read by
     * showUnlockDialogIfNeeded.
     */
    SelectionResultCallback pendingTemplate;
    boolean awaitingUnlockResult = false;

    @Override
    public void onBackPressed() {
        // When opened for a specific topic (action 7), back always goes to the default handling.
        if (actionCode != 7) {
            // Otherwise back first removes detailsFragment, restores the title and hides the
            // spinner, and only a later back leaves the activity.
            if (detailsFragment != null && detailsFragment.isAdded()) {
                androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(detailsFragment);
                fragmentTransaction.commit();
                tvTitle.setText(getResources().getString(R.string.templates_logo));
                spinnerCount.setVisibility(View.INVISIBLE);
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_logos_activity);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        repository = new TemplateRepository();
        pg = new ProgressDialog(this);
        pg.setMessage(getString(R.string.waitting));

        btnBack.setOnClickListener(this::onBackClicked);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseAnalytics.logEvent("scr_templates_click_create_logo", new Bundle());
                // A fixed square canvas of 1920 by 1920 is opened with request code 845, the same
                // code used for templates.
                int w = 1920;
                int h = 1920;
                CreateLauncher.launch(TemplateLogosActivity.this, w, h, 845);
            }
        });

        setupViewPager();
        // The cached response from an earlier load is reused; loading from the repository happens
        // only when nothing is cached.
        if (MainActivity.logosResponse != null) {
            showTemplates(MainActivity.logosResponse);
        } else {
            loadTemplates();
        }
        // The spinner is set up after the pages are requested, since its listener reads the pager
        // adapter's page count.
        setupCountSpinner();
        String content = getString(R.string.content_logo_templates_dialog);
        // The reward manager is created only for users who have not purchased.
        if (!PurchaseManager.getInstance().isPurchased(this)) {
            rewardAdManager = RewardAdManager.getInstance(this, content, getString(R.string.one_time_logo_temolate));
        }

        // The ad container is always hidden.
        layoutContainAd.setVisibility(View.GONE);

    }
}
