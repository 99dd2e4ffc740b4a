/*
 * Runs the home screen. On creation it wires the views, the two billing clients, the template
 * lists and the premium state, then fetches language data; only a successful language fetch starts
 * the catalogue fetch that fills the trending list and the topic list. Template taps pass through
 * the permission dispatcher into onTemplateSelected, which downloads at once or, for a vip
 * template the user has not bought, remembers it and opens the purchase screen with request code
 * 9. Downloads fetch the template JSON, then its assets, and open the editor with request code
 * 845. A successful return from the editor advances the rate and share counters and reloads recent
 * projects on a worker thread.
 */
package app.dev.watermark.screen.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.MyApplication;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.state.AppState;
import app.dev.watermark.data.remote.multi_language.MultiLanguageResponse;
import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.network.api.multilanguage.MultiLanguageApi;
import app.dev.watermark.network.templaterepo.TemplateRepository;
import app.dev.watermark.notify.EditProjectNotifier;
import app.dev.watermark.screen.admin.PushAdminActivity;
import app.dev.watermark.screen.create.format.FormatFragment;
import app.dev.watermark.screen.crossads.CrossNewActivity;
import app.dev.watermark.screen.crossads.WatermarkAdActivity;
import app.dev.watermark.screen.esport.EsportActivity;
import app.dev.watermark.screen.faq.FAQActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.screen.main.config.AppConfigManager;
import app.dev.watermark.screen.main.languageset.LanguageActivity;
import app.dev.watermark.screen.main.slider.BannerAdapter;
import app.dev.watermark.screen.main.slider.BannerItem;
import app.dev.watermark.screen.main.topic.TrendingTopicAdapter;
import app.dev.watermark.screen.my_project.MyProjectActivity;
import app.dev.watermark.screen.my_project.MyProjectAdapter;
import app.dev.watermark.screen.my_project.ProjectComparator;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.save.SavedActivity;
import app.dev.watermark.screen.store.StoreActivity;
import app.dev.watermark.screen.template.TemplateLogosActivity;
import app.dev.watermark.screen.template.list.TemplateTopicAdapter;
import app.dev.watermark.service.FcmService;
import app.dev.watermark.util.AnalyticsLogger;
import app.dev.watermark.util.AppPreferences;
import app.dev.watermark.util.BannerData;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.util.RateAppDialog;
import app.dev.watermark.util.ShareHelper;
import app.dev.watermark.util.ThumbUrlBuilder;
import app.dev.watermark.ws_view.dialog.MessageDialog;
import app.dev.watermark.ws_view.dialog.WhatsNewSheet;

import app.callback2.ResultCallback;
import app.callback2.TaskListener;
import core.lib.shared.model.template.LogosResponse;
import core.lib.shared.model.template.SelectionCallback;
import core.lib.shared.model.template.SelectionResultCallback;
import app.preview.StickerProjectUtils;
import core.lib.shared.prefs.PreferenceStore;

import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.facebook.ads;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener, PurchasesUpdatedListener {

    // ================= UI =================
    DrawerLayout drawerLayout;
    /**
     * goPremium and layoutProIAP are hidden together by hidePremiumViews once any ownership is
     * known. llRecent is shown or hidden both by the key_show_my_project config flag and by
     * whether any recent project exists. loadingGetTemplate is hidden as soon as the catalogue
     * fetch starts.
     */
    View goPremium, loadingGetTemplate, tvSeeAllRecent, llRecent, imgHelp, layoutProIAP;
    RecyclerView reTemplates, reTopicRecent, reTemplatesRecomment;

    // ================= DATA =================
    public static LogosResponse logosResponse;
    /**
     * Replaced with a new list on each load by loadRecentProjects on a worker thread, then read on
     * the main thread by updateRecentVisibility. It stays null until the first load finishes.
     */
    private List<ProjectItem> projects;
    /**
     * Set together with pendingPurchase by onTemplateSelected when a vip template is picked
     * without a purchase. It is not cleared afterwards, so it keeps the last template that sent
     * the user to the purchase screen.
     */
    private SelectionResultCallback selectedTemplate;
    /**
     * True only between onTemplateSelected sending the user to the purchase screen and the first
     * code-9 cancel return. showPendingPurchaseResult clears it before showing the reward dialog,
     * so a later cancel does not show the dialog a second time.
     */
    private boolean pendingPurchase = false;
    /**
     * Created in setupTrendingRecommend, which onCreate calls before loadMultiLanguage. The
     * catalogue success callback calls loadTopics on it without a null check, so that order must
     * hold.
     */
    private TrendingTopicAdapter trendingTemplate;

    // ================= ADAPTER =================
    private TemplateTopicAdapter templateTopicAdapter;
    /**
     * Assigned only when updatePremiumState finds no purchase and stays null otherwise.
     * showPendingPurchaseResult checks for null before using it.
     */
    private RewardAdManager premiumDialog;
    /**
     * One client per product type. The first is queried for "inapp" purchases and the second for
     * "subs". Both register this activity as the purchases-updated listener.
     */
    private BillingClient inAppBillingClient, subsBillingClient;
    // position in the topic list where the function placeholder is inserted
    private int whatsNewPosition = 5;

    /**
     * INVISIBLE keeps goPremium's space in the layout, while GONE collapses layoutProIAP. The
     * billing callbacks call this through runOnUiThread because the views may only be changed on
     * the main thread.
     */
    private void hidePremiumViews() {
        goPremium.setVisibility(View.INVISIBLE);
        layoutProIAP.setVisibility(View.GONE);
    }

    // ================= HELPER =================
    private FirebaseAnalytics analytics;
    /**
     * One repository serves both the whole catalogue, through loadTemplates, and single template
     * JSON, through startTemplateDownload.
     */
    private TemplateRepository templateApi;
    /**
     * A single dialog instance. startTemplateDownload shows it. It is dismissed by the fail path
     * there or by either outcome of downloadTemplate, so every shown dialog has a dismiss on each
     * path that ends the download.
     */
    private ProgressDialog progressDialog;

    // ================= INIT =================
    private void initHelpers() {
        // onCreate calls this first after binding, because almost every later setup step and click
        // handler logs through analytics or uses the repository or the dialog.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_main_open", new Bundle());
        templateApi = new TemplateRepository();

        new TemplateRepository();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waitting));
    }

    // ================= BASIC =================

    private void createPicturesFolder() {
        // Builds a folder path under the shared Pictures directory. mkdir creates only the last
        // level and its boolean result is ignored, so if the parent is missing or the write is
        // refused, the method returns without creating anything and without an error.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Folder/";
        File folder = new File(path);
        if (!folder.exists()) folder.mkdir();
    }

    // ================= CLICK =================

    private void openIap(View v) {
        // Request code 9 is shared with onTemplateSelected and the layout_go_premium menu entry.
        // In onActivityResult a code-9 return with result 0 calls showPendingPurchaseResult, which
        // only acts if a vip template is pending.
        startActivityForResult(
                new Intent(this, IAPActivity.class),
                9
        );
    }

    // ================= RECENT =================


    private void onMyProjectClicked(View v) {
        analytics.logEvent("scr_main_click_my_project", new Bundle());
        // Below API 33 (TIRAMISU) the legacy dispatcher entry is used, from 33 on the other one.
        // The generated dispatcher decides which permissions each entry requests before it calls
        // the gated method. The same split repeats at every permission-gated action in this class.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            MainActivityPermissionsDispatcher.openMyProjectLegacyWithPermissionCheck(this);
        } else {
            MainActivityPermissionsDispatcher.openMyProjectWithPermissionCheck(this);
        }
    }

    private void hideGetTemplateLoading() {
        // Passed as the completion callback to loadTemplates and also run directly when the fetch
        // starts.
        loadingGetTemplate.setVisibility(View.GONE);
        loadingGetTemplate.setVisibility(View.GONE);
    }

    private void updateRecentVisibility() {
        // Must run on the main thread and needs myProjectAdapter to exist. loadRecentProjects
        // posts it with runOnUiThread, and it is only started after setupRecentAdapter or when the
        // adapter is non-null. An empty list hides the whole recent row.
        myProjectAdapter.setProjects(projects);
        llRecent.setVisibility(projects.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Stays null unless setupRecentAdapter ran, which happens only when key_show_my_project is
     * true. That is why onActivityResult checks it before reloading.
     */
    private MyProjectAdapter myProjectAdapter;

    // ================= PROJECT =================

    private void loadRecentProjects() {
        // Runs on a worker thread started by loadRecentProjectsAsync. Each entry of files/projects
        // is taken as a project folder whose name is a millisecond timestamp. An entry named 1234
        // gives folderPath files/projects/1234 and thumbPath files/projects/1234/thumb.png. A
        // non-numeric name makes Long.parseLong throw, the outer catch swallows it, and the update
        // is never posted.
        try {

            // A fresh list on every call, so the list the adapter already holds on the main thread
            // is never changed from this worker thread.
            projects = new ArrayList<>();

            File folder = new File(getFilesDir(), "projects");

            if (folder.exists()) {

                // File.list returns null when the path is not a readable directory. The null check
                // and the empty check both leave the list empty, which later hides the recent row.
                String[] listFile = folder.list();

                if (listFile != null && listFile.length > 0) {

                    for (String name : listFile) {

                        ProjectItem item = new ProjectItem();

                        item.name = name;

                        item.thumbPath = folder.getAbsolutePath()
                                + "/"
                                + name
                                + "/thumb.png";

                        item.dateText = formatDate(
                                Long.parseLong(name)
                        );

                        item.folderPath = folder.getAbsolutePath()
                                + "/"
                                + name;

                        File thumbFile = new File(
                                folder,
                                name + "/thumb.png"
                        );

                        // File.lastModified returns 0 when thumb.png is missing, so such a project
                        // gets the epoch as its date instead of an error.
                        item.lastModified = new Date(
                                thumbFile.lastModified()
                        );

                        projects.add(item);
                    }
                }

                // A failing comparator is ignored on purpose: the unsorted list is still shown.
                try {

                    Collections.sort(
                            projects,
                            new ProjectComparator()
                    );

                } catch (Exception ignored) {
                }
            }

            // Posted even when the folder does not exist. The empty list then reaches the adapter
            // and the recent row is hidden.
            runOnUiThread(this::updateRecentVisibility);

        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a send intent limited to one fixed mail app package, with the support address, a
     * localized subject and a body made from three localized paragraphs separated by blank lines.
     * It is wrapped in a chooser whose title is the subject followed by a colon.
     */
    private void sendErrorReport() {

        String subject = getString(R.string.mail_subject);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.setPackage("com.google.android.gm");

        i.putExtra(Intent.EXTRA_EMAIL, BannerData.supportEmail);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);

        String body =
                getString(R.string.sorry_experience) + "\n\n"
                        + getString(R.string.write_problem) + "\n\n"
                        + getString(R.string.my_problem);

        i.putExtra(Intent.EXTRA_TEXT, body);

        startActivity(
                Intent.createChooser(
                        i,
                        subject + ":"
                )
        );
    }

    private void openProjectEditor(ProjectItem item) {
        // Request code 845 is the editor code. onActivityResult reacts to it with the rate and
        // share counters and a reload of recent projects.
        CreateLauncher.openProject(
                this,
                item,
                845
        );
    }

    private void openProjectFromPath(String path) {
        // Same editor request code as openProjectEditor, so a project opened from a downloaded
        // template gets the same after-return handling as a recent project.
        CreateLauncher.openFromPath(
                this,
                path,
                845
        );
    }

    private void openFaq() {

        // Opens the help screen without a result. The img_help click in onViewClicked calls this
        // method, while a long press on the same view is handled separately in
        // setupClickListeners.
        startActivity(
                new Intent(
                        this,
                        FAQActivity.class
                )
        );
    }

    private void openTelegramLink() {

        // A bare VIEW intent with no data, used only as a first resolve check before the real
        // intent is built.
        Intent check = new Intent(
                Intent.ACTION_VIEW
        );

        PackageManager pm =
                getPackageManager();

        // The link opens only when both the bare intent and the URI intent resolve to an activity.
        // If either check fails, the method falls through to the toast.
        if (check.resolveActivity(pm) != null) {

            Uri uri =
                    Uri.parse(
                            "https://chat.example/join"
                    );

            Intent i =
                    new Intent(
                            Intent.ACTION_VIEW,
                            uri
                    );

            if (i.resolveActivity(pm) != null) {

                startActivity(i);

                return;
            }
        }

        Toast.makeText(
                MainActivity.this,
                "Device not supported!",
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * The json argument is the template document returned by templateApi. StickerProjectUtils
     * fetches the template's assets and reports either a path string or an error message. Both
     * callbacks post their UI work with runOnUiThread because they may arrive off the main thread.
     * The progress dialog shown in startTemplateDownload is dismissed in both outcomes.
     */
    private void downloadTemplate(String json) {

        StickerProjectUtils.downloadProjectAssets(
                this,
                json,
                new TaskListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(Object result) {

                        runOnUiThread(() -> {

                            // The result is cast straight to String. It is the project path that
                            // openProjectFromPath hands to the editor with request code 845.
                            String path =
                                    (String) result;

                            progressDialog.dismiss();

                            openProjectFromPath(
                                    path
                            );
                        });
                    }

                    @Override
                    public void onError(String message) {

                        runOnUiThread(() -> {

                            progressDialog.dismiss();

                            Toast.makeText(
                                    MainActivity.this,
                                    message,
                                    Toast.LENGTH_SHORT
                            ).show();
                        });
                    }
                }
        );
    }

    private void setupSliderAndPremium() {

        List<BannerItem> list =
                new ArrayList<>();

        SliderView sliderView =
                (SliderView) findViewById(
                        R.id.slider
                );

        // One banner is made per URL, in the order of BannerData.banners. A banner tap opens
        // IAP without a result code.
        for (int i = 0; i < BannerData.banners.length; i++) {
            list.add(new BannerItem(BannerData.banners[i]));
        }

        BannerAdapter adapter =
                new BannerAdapter(
                        this,
                        list,
                        new BannerAdapter.OnBannerClickListener() {
                            @Override
                            public void onBannerClick() {

                                analytics.logEvent(
                                        "scr_main_click_slider",
                                        new Bundle()
                                );

                                startActivity(
                                        new Intent(
                                                MainActivity.this,
                                                IAPActivity.class
                                        )
                                );
                            }
                        }
                );

        // With autocycle on and a four-second scroll time, the slider advances one banner every
        // four seconds until the screen stops it.
        sliderView.setAutoCycleDirection(
                0
        );

        sliderView.setSliderAdapter(adapter);

        sliderView.setScrollTimeInSec(4);

        sliderView.setAutoCycle(true);

        sliderView.startAutoCycle();

        RelativeLayout btnGoPremium =
                (RelativeLayout) findViewById(
                        R.id.layout_go_premium
                );

        // Uses startActivity rather than startActivityForResult, so returning from the purchase
        // screen opened here never reaches the code-9 handling in onActivityResult.
        btnGoPremium.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                            View v
                    ) {

                        analytics.logEvent(
                                "scr_main_click_go_premium",
                                new Bundle()
                        );

                        startActivity(
                                new Intent(
                                        MainActivity.this,
                                        IAPActivity.class
                                )
                        );
                    }
                }
        );
    }

    /**
     * Both clients are built the same way: pending purchases enabled and this activity as the
     * update listener. Each connects on its own. When setup finishes, it queries owned purchases
     * and writes an ownership flag to AppPreferences. The two connections run independently, so
     * either flag may be written first.
     */
    private void setupBillingClients() {

        BillingClient.Builder bpBuilder =
                BillingClient.newBuilder(this);

        bpBuilder.enablePendingPurchases();

        bpBuilder.setListener(this);

        inAppBillingClient =
                bpBuilder.build();

        inAppBillingClient.startConnection(
                new BillingClientStateListener() {

                    @Override
                    public void onBillingSetupFinished(
                            BillingResult billingResult
                    ) {

                        inAppBillingClient.queryPurchasesAsync(
                                "inapp",
                                new PurchasesResponseListener() {

                                    @Override
                                    public void onQueryPurchasesResponse(
                                            BillingResult billingResult,
                                            List<Purchase> list
                                    ) {

                                        // Only the first SKU of each purchase is compared. The
                                        // first match stops the loop, sets the lifetime flag and
                                        // hides the premium views on the main thread.
                                        if (list != null && list.size() > 0) {

                                            for (
                                                    int i = 0;
                                                    i < list.size();
                                                    i++
                                            ) {

                                                if (list.get(i).getSkus().get(0).equals("buy_life_time")) {

                                                    AppPreferences
                                                            .getInstance(
                                                                    MainActivity.this
                                                            )
                                                            .putBoolean(
                                                                    "PRE_BUY_LIFE_TIME",
                                                                    true
                                                            );

                                                    runOnUiThread(
                                                            MainActivity.this::hidePremiumViews
                                                    );

                                                    return;
                                                }
                                            }

                                            // A non-empty list with no lifetime SKU returns
                                            // without writing, so the stored lifetime flag keeps
                                            // its previous value.
                                            return;
                                        }

                                        // Reached only for a null or empty purchase list. The
                                        // lifetime flag is then set to false.
                                        AppPreferences
                                                .getInstance(
                                                        MainActivity.this
                                                )
                                                .putBoolean(
                                                        "PRE_BUY_LIFE_TIME",
                                                        false
                                                );
                                    }
                                }
                        );
                    }

                    // A dropped connection is ignored and no reconnect is made. The flags keep
                    // whatever the last completed query stored.
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                }
        );

        BillingClient.Builder subsBuilder =
                BillingClient.newBuilder(this);

        subsBuilder.enablePendingPurchases();

        subsBuilder.setListener(this);

        subsBillingClient =
                subsBuilder.build();

        subsBillingClient.startConnection(
                new BillingClientStateListener() {

                    @Override
                    public void onBillingSetupFinished(
                            BillingResult billingResult
                    ) {

                        subsBillingClient.queryPurchasesAsync(
                                "subs",
                                new PurchasesResponseListener() {

                                    @Override
                                    public void onQueryPurchasesResponse(
                                            BillingResult billingResult,
                                            List<Purchase> list
                                    ) {

                                        if (list != null && list.size() > 0) {

                                            for (
                                                    int i = 0;
                                                    i < list.size();
                                                    i++
                                            ) {

                                                // Whether the first SKU counts as a plan is decided
                                                // by PurchaseManager.containsItem. On a match, both
                                                // the plan flag and that SKU string are stored, so
                                                // the purchased plan can be read back later.
                                                if (PurchaseManager.containsItem(list.get(i).getSkus().get(0))) {

                                                    AppPreferences
                                                            .getInstance(
                                                                    MainActivity.this
                                                            )
                                                            .putBoolean(
                                                                    "PRE_BUY_MONTHLY_PLAN",
                                                                    true
                                                            );

                                                    AppPreferences
                                                            .getInstance(
                                                                    MainActivity.this
                                                            )
                                                            .putString(
                                                                    "KEY_SAVE_PURCHASED_MONTHLY",
                                                                    list.get(i).getSkus().get(0)
                                                            );

                                                    runOnUiThread(
                                                            MainActivity.this::hidePremiumViews
                                                    );

                                                    return;
                                                }
                                            }

                                            // As with the lifetime query, a non-empty list with no
                                            // known plan leaves the stored plan flag unchanged.
                                            // Only a null or empty list resets it to false.
                                            return;
                                        }

                                        AppPreferences
                                                .getInstance(
                                                        MainActivity.this
                                                )
                                                .putBoolean(
                                                        "PRE_BUY_MONTHLY_PLAN",
                                                        false
                                                );
                                    }
                                }
                        );
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                }
        );
    }

    /**
     * Reads PurchaseManager's current answer right away, while the billing queries started earlier
     * in onCreate are usually still running. If those queries later find ownership, they hide the
     * views themselves. The reward dialog manager is prepared only for users who have not bought
     * anything.
     */
    private void updatePremiumState() {
        if (!PurchaseManager.getInstance().isPurchased(this)) {

            goPremium.setVisibility(View.VISIBLE);
            premiumDialog =
                    RewardAdManager.getInstance(
                            this,
                            getString(
                                    R.string.content_logo_templates_dialog
                            ),
                            getString(
                                    R.string.one_time_logo_temolate
                            )
                    );

        } else {

            hidePremiumViews();
        }

        // The remote config flag controls the whole recent row. The adapter must be set up before
        // the asynchronous load, because the load's main-thread step hands its list to that
        // adapter.
        if (AppConfigManager
                .getInstance()
                .getConfig()
                .getBoolean(
                        "key_show_my_project"
                )
        ) {
            llRecent.setVisibility(View.VISIBLE);
            setupRecentAdapter();
            loadRecentProjectsAsync();

        } else {
            llRecent.setVisibility(View.GONE);
        }
    }

    /**
     * A horizontal list of recent projects. The per-item action callback does nothing, and a tap
     * opens the project in the editor with request code 845.
     */
    private void setupRecentAdapter() {
        myProjectAdapter = new MyProjectAdapter();
        myProjectAdapter.setListener(
                new MyProjectAdapter.OnProjectClickListener() {
                    @Override
                    public void onProjectAction(ProjectItem item , int position) {}

                    @Override
                    public void onProjectClick(ProjectItem item, int position) {
                        openProjectEditor(item);
                    }
                }
        );
        reTopicRecent.setLayoutManager(
                new LinearLayoutManager(
                        this,
                        RecyclerView.HORIZONTAL,
                        false
                )
        );
        reTopicRecent.setAdapter(myProjectAdapter);
    }

    /**
     * Used by the what's-new sheet's open button. It goes straight to the topic screen with no
     * permission check.
     */
    private void openTopicTemplates(SelectionCallback model) {
        openTopicTemplate(model);
    }

    /**
     * The adapter reports three kinds of taps. A template image is routed to template selection
     * through the permission dispatcher. A topic's see-all logs an event whose name ends with the
     * topic name, then opens the topic. A function row acts only when its name is function1 and
     * opens the sticker flow; any other name is ignored.
     */
    private void setupTemplateAdapter() {
        templateTopicAdapter = new TemplateTopicAdapter();
        templateTopicAdapter.setListener(new TemplateTopicAdapter.TopicListener() {
            @Override
            public void onImageClicked(SelectionResultCallback modelSub) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.selectTemplateLegacyWithPermissionCheck(MainActivity.this, modelSub);
                } else {
                    MainActivityPermissionsDispatcher.selectTemplateWithPermissionCheck(MainActivity.this, modelSub);
                }
            }

            @Override
            public void onTopicSelected(SelectionCallback model) {
                analytics.logEvent("scr_main_see_all_" + model.name, new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.openTopicLegacyWithPermissionCheck(MainActivity.this, model);
                } else {
                    MainActivityPermissionsDispatcher.openTopicWithPermissionCheck(MainActivity.this, model);
                }
            }

            @Override
            public void onFunctionSelected(String name) {
                if (name.equals("function1")) {
                    analytics.logEvent("scr_main_click_banner_stickers", new Bundle());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        MainActivityPermissionsDispatcher.openStickersLegacyWithPermissionCheck(MainActivity.this);
                    } else {
                        MainActivityPermissionsDispatcher.openStickersWithPermissionCheck(MainActivity.this);
                    }
                }
            }
        });

        reTemplates.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reTemplates.setAdapter(templateTopicAdapter);
    }

    /**
     * A non-cancelable dialog, so the user must pick cancel or retry. Retry dismisses it and calls
     * startTemplateDownload again. That call checks the network again and shows a new copy of this
     * dialog if the device is still offline.
     */
    private void showOfflineDialog(SelectionResultCallback response) {

        final Dialog dialog =
                new Dialog(this);

        dialog.setContentView(
                R.layout.dialog_check_offline
        );

        dialog.setCancelable(false);

        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT
                        )
                );

        // The window attributes are copied first so that only the width and height change: full
        // screen width, and the height of the content.
        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams();

        lp.copyFrom(
                dialog.getWindow()
                        .getAttributes()
        );

        lp.width =
                WindowManager.LayoutParams.MATCH_PARENT;

        lp.height =
                WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow()
                .setAttributes(
                        lp
                );

        TextView cancel =
                (TextView) dialog.findViewById(
                        R.id.txt_cancel
                );

        TextView retry =
                (TextView) dialog.findViewById(
                        R.id.txt_try
                );

        cancel.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                            View view
                    ) {

                        dialog.dismiss();
                    }
                }
        );

        retry.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                            View view
                    ) {

                        dialog.dismiss();

                        startTemplateDownload(
                                response
                        );
                    }
                }
        );

        dialog.show();
    }

    /**
     * Runs after each successful editor return. Until the user has rated good, the rate counter
     * goes 0 to 1 and is stored. The next call reads 1, makes 2, shows the rate dialog and resets
     * the counter to 0, so the dialog appears on every second return. After a good rating, the
     * share counter follows the same pattern with a threshold of 3, so the share prompt appears on
     * every third return. Each call advances only one of the two counters.
     */
    private void updateRateShareCounters() {

        boolean isGood =
                AppPreferences.getInstance(this)
                        .getBoolean(
                                "RATE_GOOD_EXCELLENT",
                                false
                        );

        int countRate =
                AppPreferences.getInstance(this)
                        .getInt(
                                "KEY_MAX_COUNT_RATE",
                                0
                        );

        int countShare =
                AppPreferences.getInstance(this)
                        .getInt(
                                "KEY_MAX_SHARE_FRIENDS",
                                0
                        );

        int newCountRate =
                countRate + 1;

        int newCountShare =
                countShare + 1;

        if (!isGood) {
            if (newCountRate >= 2) {
                RateAppDialog.showRateDialog(
                        this
                );

                AppPreferences.getInstance(this)
                        .putInt(
                                "KEY_MAX_COUNT_RATE",
                                0
                        );
            } else {
                AppPreferences.getInstance(this)
                        .putInt(
                                "KEY_MAX_COUNT_RATE",
                                newCountRate
                        );
            }
        } else {
            if (newCountShare >= 3) {
                ShareHelper.shareApp(this);
                AppPreferences.getInstance(this)
                        .putInt(
                                "KEY_MAX_SHARE_FRIENDS",
                                0
                        );
            } else {
                AppPreferences.getInstance(this)
                        .putInt(
                                "KEY_MAX_SHARE_FRIENDS",
                                newCountShare
                        );
            }
        }
    }

    private void setupClickListeners() {

        // Both views use the shared helpers, so the see-all link follows the same analytics and
        // permission path as the my-project entry in onViewClicked.
        goPremium.setOnClickListener(
                v -> openIap(v)
        );

        tvSeeAllRecent.setOnClickListener(
                v -> onMyProjectClicked(v)
        );

        // A long press on the help icon opens the admin push screen. Returning false leaves the
        // event unconsumed, so the view's normal click handling may still run when the finger
        // lifts.
        imgHelp.setOnLongClickListener(
                new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(
                            View view
                    ) {

                        startActivity(
                                new Intent(
                                        MainActivity.this,
                                        PushAdminActivity.class
                                )
                        );

                        return false;
                    }
                }
        );
    }

    /**
     * The string is passed unchanged to the adapter's setListener; onCreate passes an empty
     * string. Rows are filled later, when the catalogue arrives in loadTemplates. Item taps and
     * topic taps log the same event name and then go through the permission dispatcher.
     */
    private void setupTrendingRecommend(String str) {
        trendingTemplate = new TrendingTopicAdapter();

        trendingTemplate.setListener(new TrendingTopicAdapter.TopicListener() {

            @Override
            public void onItemClick(SelectionResultCallback modelSub) {
                analytics.logEvent("scr_main_click_trending_recommend", new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.selectTemplateLegacyWithPermissionCheck(MainActivity.this, modelSub);
                } else {
                    MainActivityPermissionsDispatcher.selectTemplateWithPermissionCheck(MainActivity.this, modelSub);
                }
            }

            @Override
            public void onTopicClick(SelectionCallback model) {
                analytics.logEvent("scr_main_click_trending_recommend", new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.openTopicLegacyWithPermissionCheck(MainActivity.this, model);
                } else {
                    MainActivityPermissionsDispatcher.openTopicWithPermissionCheck(MainActivity.this, model);
                }
            }

            @Override
            public void onDataChanged() {

            }
        }, str);

        reTemplatesRecomment.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reTemplatesRecomment.setAdapter(trendingTemplate);
    }

    /**
     * The template key is category and name joined by a slash: category sport and name lion
     * request sport/lion. Offline, no request is made and the retry dialog is shown instead. On
     * failure, the server message is replaced by the localized no-connection text if the network
     * has gone away in the meantime.
     */
    private void startTemplateDownload(SelectionResultCallback modelSub) {
        if(NetworkUtils.isNetworkAvailable(this)){
            progressDialog.show();

            templateApi.downloadTemplateJson(
                    modelSub.category + "/" + modelSub.name,

                    new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            downloadTemplate(result);
                        }

                        @Override
                        public void onFail(String error) {
                            if (!NetworkUtils
                                    .isNetworkAvailable(MainActivity.this)) {
                                error = getString(R.string.no_connection);
                            }
                            String finalError = error;
                            Toast.makeText(
                                    MainActivity.this,
                                    finalError,
                                    Toast.LENGTH_SHORT
                            ).show();
                            // Only the dismiss is posted to the main thread here.
                            // downloadTemplate's callbacks also dismiss this same dialog on
                            // success or error.
                            runOnUiThread(() -> progressDialog.dismiss());
                        }
                    }
            );
        }else{
            showOfflineDialog(modelSub);
        }

    }

    private void showPendingPurchaseResult() {
        // By De Morgan's law this holds only when pendingPurchase is true and selectedTemplate is
        // non-null. The flag is cleared before anything is shown, so a later code-9 return does
        // nothing until the user picks another vip template.
        if (!(!pendingPurchase || selectedTemplate == null)) {
            pendingPurchase = false;
            if (!isFinishing() && premiumDialog != null) {
                premiumDialog.showRewardDialogWithTitle(
                        this,
                        ThumbUrlBuilder.getTemplateThumbUrl(selectedTemplate),
                        new RewardAdManager.RewardCallback() {
                            @Override
                            public void onAdFailed() {
                                // No ad could be shown. A non-cancelable not-available dialog is
                                // opened, closed only by its OK button, and the template is not
                                // downloaded.
                                Dialog dialog = new Dialog(MainActivity.this);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_not_available);
                                dialog.setCancelable(false);
                                ((TextView) dialog.findViewById(R.id.txt_ok)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }

                            @Override
                            public void onRewardResult(boolean rewarded) {
                                // Only a finished reward starts the download. startDownload goes
                                // straight to startTemplateDownload, so the vip check in
                                // onTemplateSelected is not made again. A declined reward does
                                // nothing.
                                if (rewarded) {
                                    startDownload(selectedTemplate);
                                }
                            }
                        },
                        getString(R.string.content_logo_templates_dialog),
                        getString(R.string.one_time_logo_temolate));
            }
        }
    }

    /**
     * Handles notification intents from both onCreate and onNewIntent. The open event is logged
     * for any type; a missing type gives the name notify_open_null through string concatenation,
     * and then type.equals throws, which the catch swallows. For the edit-project type, the id
     * names a project folder and the project item is rebuilt the same way loadRecentProjects
     * builds one. It is opened with the editor code. A non-numeric id fails in parseLong before
     * the editor opens.
     */
    private void handleNotifyIntent(Intent intent) {
        try {
            String type = intent.getStringExtra(FcmService.EXTRA_TYPE);
            String id = intent.getStringExtra(EditProjectNotifier.idExtraKey);

            AnalyticsLogger.logEventWithBundle(
                    "notify_open_" + type,
                    new Bundle()
            );

            if (type.equals(EditProjectNotifier.editProjectType)) {

                File baseDir = new File(
                        getFilesDir(),
                        "projects"
                );

                ProjectItem projectItem =
                        new ProjectItem();

                projectItem.name = id;

                projectItem.thumbPath =
                        baseDir.getAbsolutePath() + "/" + id + "/thumb.png";

                projectItem.dateText =
                        formatDate(Long.parseLong(id));

                projectItem.folderPath =
                        baseDir.getAbsolutePath() + "/" + id;

                File thumbFile =
                        new File(
                                baseDir,
                                id + "/thumb.png"
                        );

                projectItem.lastModified =
                        new Date(
                                thumbFile.lastModified()
                        );

                CreateLauncher.openProject(
                        this,
                        projectItem,
                        845
                );

                MyApplication.analytics.logEvent(
                        "notify_notify_check_edit_open",
                        new Bundle()
                );
            }
        } catch (Exception ignored) {
        }
    }

    private void loadHomeTemplates(LogosResponse response) {

        try {

            logosResponse = response;

            // Copies the topics so that the placeholder goes only into the adapter's list.
            // response.topics stays unchanged and is passed without the placeholder to
            // verifyTopics further down.
            List<SelectionCallback> topics =
                    new ArrayList<>(response.topics);

            SelectionCallback functionTopic =
                    createPlaceholderTemplate();

            topics.add(
                    whatsNewPosition,
                    functionTopic
            );

            templateTopicAdapter.setTopics(topics);

            // Counts calls until the what's-new path opens. Stored 0 becomes 1, then 2, then 3,
            // with nothing shown. The fourth call reads 3 and runs verifyTopics. From then on the
            // counter is no longer raised here, so every later call takes that path.
            int count =
                    AppPreferences
                            .getInstance(this)
                            .getInt(
                                    "KEY_SHOW_WHAT_NEW_LOGO",
                                    0
                            );

            if (count >= 3) {

                NetworkUtils.verifyTopics(
                        response.topics,
                        new ResultCallback<SelectionCallback>() {

                            @Override
                            public void onSuccess(SelectionCallback topic) {

                                // verifyTopics may answer off the main thread, so the bottom sheet
                                // is opened through runOnUiThread. A failure is ignored and no
                                // sheet is shown.
                                runOnUiThread(() -> {

                                    WhatsNewSheet.showWhatsNew(
                                            MainActivity.this,

                                            topic,

                                            // click item template
                                            m -> {

                                                // Templates tapped in the sheet use the same
                                                // permission-gated selection as the main lists, so
                                                // vip and download rules still apply.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                                    MainActivityPermissionsDispatcher.selectTemplateLegacyWithPermissionCheck(MainActivity.this, m);
                                                } else {
                                                    MainActivityPermissionsDispatcher.selectTemplateWithPermissionCheck(MainActivity.this, m);
                                                }
                                            },

                                            // click Open (Topic)
                                            n -> {

                                                openTopicTemplates(topic);
                                            }
                                    );

                                });
                            }

                            @Override
                            public void onFail(String ignored) {
                            }
                        }
                );

            } else {

                count++;

                AppPreferences
                        .getInstance(this)
                        .putInt(
                                "KEY_SHOW_WHAT_NEW_LOGO",
                                count
                        );
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * The Calendar uses the English locale and the default time zone. The result has a two-digit
     * day, a two-digit month and a four-digit year, each separated by a space, a hyphen and a
     * space.
     */
    private String formatDate(long timestamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timestamp);
        return DateFormat.format("dd - MM - yyyy", calendar).toString();
    }

    /**
     * Only the name is set; all other fields keep the defaults of SelectionCallback.
     * loadHomeTemplates inserts this topic at whatsNewPosition as a placeholder row.
     */
    private SelectionCallback createPlaceholderTemplate() {
        SelectionCallback topic = new SelectionCallback();
        topic.name = "function_name";
        return topic;
    }

    /**
     * The loading view is hidden when the request starts, and hideGetTemplateLoading is also
     * passed as the repository's completion callback. On success the trending config string is
     * split on hyphens and one part is picked at random. For a-b-c, nextInt(3) picks a, b or c
     * with equal chance. An empty string splits into one empty part, so nextInt(1) still works.
     */
    private void loadTemplates() {
        loadingGetTemplate.setVisibility(View.GONE);
        templateApi.loadTemplates(
                new ResultCallback<LogosResponse>() {
                    @Override
                    public void onSuccess(LogosResponse response) {
                        runOnUiThread(() -> {

                            // trending
                            String[] topicTemplate = AppConfigManager
                                    .getInstance()
                                    .getConfig()
                                    .getString("key_topic_templates_trending")
                                    .split("\\-");

                            String topic = topicTemplate[new Random().nextInt(topicTemplate.length)];
                            // The trending list is filled before loadHomeTemplates runs. An
                            // exception thrown inside loadHomeTemplates is caught there and does
                            // not undo the trending rows.
                            trendingTemplate.loadTopics(
                                    response.topics,
                                    "TYPE_TRENDING",
                                    topic
                            );
                            loadHomeTemplates(response);
                        });
                    }

                    @Override
                    public void onFail(String ignored) {

                        // A failed catalogue fetch posts an empty task, so both lists stay empty
                        // and no error is shown.
                        runOnUiThread(() -> {

                        });

                    }
                },
                () -> hideGetTemplateLoading()
        );
    }

    /**
     * The catalogue fetch is chained after language data: loadTemplates is reached only from
     * onSuccess. The response is stored in the global AppState before the templates load. If the
     * language fetch fails, this path never loads the catalogue.
     */
    private void loadMultiLanguage() {
        new MultiLanguageApi().getLanguageTemplates(new ResultCallback<MultiLanguageResponse>() {
            @Override
            public void onFail(String ignored) {

            }

            @Override
            public void onSuccess(MultiLanguageResponse model) {
                AppState.currentLanguage = model;
                loadTemplates();
            }
        });
    }

    private void loadRecentProjectsAsync() {
        // Each call starts a new plain thread. Overlapping calls each build their own list and
        // post their own update, and the last one to post wins.
        new Thread(() -> loadRecentProjects()).start();
    }

    public void openSaved() {
        // Started for a result with code 2020. onActivityResult does not match that code, so
        // nothing extra happens when the user returns.
        startActivityForResult(new Intent(this, SavedActivity.class), 2020);
    }

    public void openSavedFromMenu() {
        openSaved();
    }

    public void openTopicTemplate(SelectionCallback model) {
        // The topic screen gets action code 7 and the whole topic object as extras. This differs
        // from openTemplateLogos, which opens the same screen without extras.
        Intent intent = new Intent(this, TemplateLogosActivity.class);
        intent.putExtra("what_action_from_intent", 7);
        intent.putExtra("name_topic_template", model);
        startActivity(intent);
    }

    public void openTopicFromAdapter(SelectionCallback model) {
        openTopicTemplate(model);
    }

    public void openEsport() {
        // Offline, a one-button message dialog with the no-connection text is shown instead of
        // opening the esport screen.
        if (NetworkUtils.isNetworkAvailable(this)) {
            startActivity(new Intent(this, EsportActivity.class));
        } else {
            MessageDialog dialog = MessageDialog.create(this);
            dialog.setMessage(getString(R.string.no_connection));
            dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void openMyProject() {
        Intent intent = new Intent(this, MyProjectActivity.class);
        startActivity(intent);
    }

    public void openMyProjectFromMenu() {
        openMyProject();
    }

    public void openCustomSizeLarge() {
        // Opens the editor on a 1920 by 1920 canvas with request code 845, so the return gets the
        // same counters and reload as any other editor session.
        CreateLauncher.launch(this, 1920, 1920, 845);
    }

    public void openCustomSizeLargeFromMenu() {
        openCustomSizeLarge();
    }

    public void openStore() {
        startActivity(new Intent(this, StoreActivity.class));
    }

    public void openStoreFromMenu() {
        startActivity(new Intent(this, StoreActivity.class));
    }

    public void onTemplateSelected(SelectionResultCallback m) {
        // A free template, or any recorded purchase, downloads at once. For a vip template without
        // a purchase, the template is remembered and the purchase screen opens with code 9. If the
        // user cancels there, onActivityResult calls showPendingPurchaseResult, which offers the
        // reward route.
        if ((!m.vip || PurchaseManager.getInstance().isPurchased(this))) {
            startDownload(m);
            return;
        }
        this.pendingPurchase = true;
        this.selectedTemplate = m;
        startActivityForResult(new Intent(this, IAPActivity.class), 9);
    }

    public void onTemplateSelectedFromAdapter(SelectionResultCallback m) {
        onTemplateSelected(m);
    }

    public void openTemplateLogos() {
        startActivity(new Intent(this, TemplateLogosActivity.class));
    }

    public void openTemplateLogosFromMenu() {
        openTemplateLogos();
    }

    /**
     * Package-private and without the vip check. It is used after a reward is earned and, through
     * onTemplateSelected, once the vip check has passed.
     */
    void startDownload(SelectionResultCallback m) {
        startTemplateDownload(m);
    }

    private FormatFragment formatFragment;

    /**
     * Puts the fragment into the container with id fragment and adds the transaction to the back
     * stack under the fragment's tag, so the first back press pops it instead of finishing the
     * screen.
     */
    public void showFormatFragment() {
        formatFragment = new FormatFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, formatFragment);
        fragmentTransaction.addToBackStack(FormatFragment.TAG);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 845 comes back from the editor. Only result -1, which is
        // Activity.RESULT_OK, advances the counters and refreshes the recent row. The reload also
        // needs the adapter to exist.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 845) {
            if (resultCode == -1) {
                updateRateShareCounters();
                if (AppConfigManager.getInstance().getConfig().getBoolean("key_show_my_project")) {
                    llRecent.setVisibility(View.VISIBLE);
                    if (myProjectAdapter != null) {
                        loadRecentProjectsAsync();
                    }
                } else {
                    llRecent.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 9 && resultCode != -1 && resultCode == 0) {
            showPendingPurchaseResult();
        }
        // Checked separately from the chain above. Any return from the require-templates mail
        // chooser, whatever its result, opens the share sheet.
        if (requestCode == 987) {
            ShareHelper.shareApp(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the format fragment, or any other back stack entry, before finishing. The activity
        // only closes when nothing is stacked.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnMenu) {
            drawerLayout.openDrawer(8388611);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Helpers come first because the later steps log analytics. Both list
        // adapters must exist before loadMultiLanguage, since its asynchronous success fills them.
        // The billing queries start before updatePremiumState, but usually answer after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initHelpers();
        setupClickListeners();
        setupBillingClients();
        createPicturesFolder();

        setupTemplateAdapter();
        setupTrendingRecommend("");
        loadMultiLanguage();

        setupSliderAndPremium();
        updatePremiumState();
        // A notification tap may start this screen fresh, with no onNewIntent to follow.
        if (getIntent().hasExtra(FcmService.EXTRA_TYPE)) handleNotifyIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The current time in milliseconds is stored on every destroy, including destroys caused
        // by configuration changes.
        PreferenceStore.putLong("remind_use_app", System.currentTimeMillis());
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is passed on without the extra check used in onCreate. An intent
        // without notification extras ends in handleNotifyIntent's catch after the open event is
        // logged.
        handleNotifyIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher, which decides whether to continue the action that
        // was waiting for permission.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        ads.get(this);
        super.onResume();
        // A format fragment still visible when the screen resumes is removed in its own
        // transaction.
        if (formatFragment != null && formatFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(formatFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Dispatches on the tapped view's id. Most drawer entries close the drawer before acting, and
     * most entries log an analytics event first. Both size entries use the same custom-size
     * dispatcher path. The go-premium entry opens the purchase screen for a result only when
     * nothing is bought. Try-now opens it without a result, so the code-9 handling does not follow
     * from that entry.
     */
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnCloseMenu:
                drawerLayout.closeDrawer(8388611);
                break;
            case R.id.btnMenu:
                analytics.logEvent("scr_main_menu_click_open", new Bundle());
                drawerLayout.openDrawer(8388611);
                break;
            case R.id.btn_our_app:
                analytics.logEvent("scr_main_menu_click_report_error", new Bundle());
                sendErrorReport();
                break;
            case R.id.btn_policy:
                drawerLayout.closeDrawer(8388611);
                openTelegramLink();
                break;
            case R.id.btn_share:
                drawerLayout.closeDrawer(8388611);
                analytics.logEvent("scr_main_menu_click_share_friends", new Bundle());
                ShareHelper.shareApp(this);
                break;
            case R.id.btn_update:
                drawerLayout.closeDrawer(8388611);
                analytics.logEvent("scr_main_menu_click_help", new Bundle());
                intent = new Intent(this, FAQActivity.class);
                startActivity(intent);
                break;
            case R.id.floating_create_logo:
                analytics.logEvent("scr_main_click_create_logo", new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.createLogoLegacyWithPermissionCheck(this);
                } else {
                    MainActivityPermissionsDispatcher.createLogoWithPermissionCheck(this);
                }
                break;
            case R.id.img_gift_ad:
                analytics.logEvent("scr_main_click_gift", new Bundle());
                intent = new Intent(this, WatermarkAdActivity.class);
                startActivity(intent);
                break;
            case R.id.img_help:
                openFaq();
                break;
            case R.id.layout_cteate_watermark:
                analytics.logEvent("scr_main_click_set_size", new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.customSizeLegacyWithPermissionCheck(this);
                } else {
                    MainActivityPermissionsDispatcher.customSizeWithPermissionCheck(this);
                }
                break;
            case R.id.layout_custom_size:
                analytics.logEvent("scr_main_menu_custom_size", new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.customSizeLegacyWithPermissionCheck(this);
                } else {
                    MainActivityPermissionsDispatcher.customSizeWithPermissionCheck(this);
                }
                drawerLayout.closeDrawer(8388611);
                break;
            case R.id.layout_esport:
                drawerLayout.closeDrawer(8388611);
                analytics.logEvent("scr_main_menu_esport_logo", new Bundle());
                openEsport();
                break;
            case R.id.layout_go_premium:
                if (!PurchaseManager.getInstance().isPurchased(this)) {
                    startActivityForResult(new Intent(this, IAPActivity.class), 9);
                    break;
                }
                break;
            case R.id.layout_language:
                drawerLayout.closeDrawer(8388611);
                analytics.logEvent("scr_main_menu_language", new Bundle());
                intent = new Intent(this, LanguageActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_more_app:
                analytics.logEvent("scr_main_menu_click_more_apps", new Bundle());
                intent = new Intent(this, CrossNewActivity.class);
                startActivity(intent);
                break;
            // Builds a plain-text mail to the support address with a localized subject and body,
            // pinned to one fixed mail app package. It is started through a chooser with code 987,
            // whose return always opens the share sheet in onActivityResult. Any exception while
            // launching is ignored and the switch ends.
            case R.id.layout_require:
                drawerLayout.closeDrawer(8388611);
                analytics.logEvent("scr_main_menu_click_require_templates", new Bundle());
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("com.google.android.gm");
                    intent.putExtra(Intent.EXTRA_EMAIL, BannerData.supportEmail);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_ttt_team));
                    String content = getString(R.string.title_require) + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, content + getString(R.string.require_logo_templates));
                    startActivityForResult(Intent.createChooser(intent, "choose one"), 987);
                    break;
                } catch (Exception ignored) {
                    break;
                }
            case R.id.layout_saved:
                analytics.logEvent("scr_main_click_saved", new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.openSavedLegacyWithPermissionCheck(this);
                } else {
                    MainActivityPermissionsDispatcher.openSavedWithPermissionCheck(this);
                }
                break;
            case R.id.layout_try_now:
                analytics.logEvent("scr_main_menu_click_try_now", new Bundle());
                drawerLayout.closeDrawer(8388611);
                intent = new Intent(this, IAPActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_more_app:
                analytics.logEvent("scr_main_click_template", new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.openTemplatesLegacyWithPermissionCheck(this);
                } else {
                    MainActivityPermissionsDispatcher.openTemplatesWithPermissionCheck(this);
                }
                break;
            case R.id.ll_my_project:
                analytics.logEvent("scr_main_click_my_project", new Bundle());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    MainActivityPermissionsDispatcher.openMyProjectLegacyWithPermissionCheck(this);
                } else {
                    MainActivityPermissionsDispatcher.openMyProjectWithPermissionCheck(this);
                }
                break;
        }
    }

    public void showFormatFragmentFromMenu() {
        showFormatFragment();
    }

    /**
     * Both billing clients report purchase updates here. The body takes no action, so the
     * ownership flags change only through the queries started in setupBillingClients.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    public void openCustomSizeThousand() {
        // Same launch path as openCustomSizeLarge, on a 1000 by 1000 canvas.
        CreateLauncher.launch(this, 1000, 1000, 845);
    }

    public void openCustomSizeThousandFromMenu() {
        openCustomSizeThousand();
    }
}
