/*
 * Runs the first screen: unless the user has already paid, it waits for ad consent, then loads a
 * full-screen ad while a countdown and a progress bar run, and moves on to MainActivity once the
 * ad is shown and closed, fails, or the wait runs out. Two billing clients query earlier one-time
 * and subscription purchases at start-up and store what they find in AppPreferences. The fields
 * adState, isVisible and canExitSplash are shared by the ad callbacks, the timer ticks and the
 * click and back handlers, and together they decide when the screen may leave. A language picker
 * with a native ad is wired up, but its branches are switched off.
 */
package app.dev.watermark.screen.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.dev.watermark.screen.main.MainActivity;
import app.dev.watermark.screen.splash.consent.UmpConsentHelper;
import app.dev.watermark.screen.splash.language.LoadingNativeLanguage;
import app.dev.watermark.screen.splash.language.NativeAdLoader;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.util.AppPaths;
import app.dev.watermark.util.AppPreferences;
import app.dev.watermark.util.InvitationHelper;
import app.dev.watermark.util.PrefsHelper;

import app.notice.JoinDialogs;
import app.notice.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import lib.language.model.data.entity.LanguageItem;
import lib.ui.language.list.adapter.LanguageAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Ad load state read by the countdown and the continue area. It is -1 while the interstitial
     * is still loading, 0 after the load failed, and 1 once it is loaded and ready to show.
     */
    private int adState = -1;
    /**
     * Number of 100 ms ticks the progress bar has advanced. Against the maximum of 108, the bar
     * fills in about 10.8 seconds.
     */
    private int progressValue = 0;
    /**
     * Last tick value, counted from 0, at which the splash still waits for the ad. With one tick
     * per second that is about nine seconds, and the native ad timer uses the same limit.
     */
    private int maxAdWaitSeconds = 8;
    /**
     * Stays true until the splash commits to leaving. While it is true a back press is ignored,
     * and once it is false a back press goes to the main screen.
     */
    private boolean canExitSplash = true;
    /**
     * Set in onResume and cleared in onStop. Ads are shown, and timed exits happen, only while
     * this is true.
     */
    private boolean isVisible;
    /**
     * Countdown and progress streams, both stopped together by cancelTimers.
     */
    private Disposable countdownTimer;
    private Disposable progressTimer;
    private FirebaseAnalytics analytics;
    private boolean adShown;
    private InterstitialAd interstitialAd;
    /**
     * Per-second check for the native ad, which disposes itself once the wait limit has passed.
     */
    private Disposable nativeAdTimer;
    private NativeAd nativeAd;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.progress_next_circle)
    ProgressBar seekBar;
    @BindView(R.id.root)
    View root;
    /**
     * These views are looked up with findViewById in onCreate rather than bound by ButterKnife.
     */
    private View firstSplashLayout;
    private RelativeLayout continueLayout;
    private View languageLayout;
    private RecyclerView languageRecycler;
    private LanguageAdapter languageAdapter;
    private LoadingNativeLanguage nativeAdView;
    private View nextButton;
    private final Random random = new Random();
    /**
     * Separate clients are used for the one-time purchase query and the subscription query.
     */
    private BillingClient inAppBillingClient;
    private BillingClient subsBillingClient;

    /**
     * Initializes the ads SDK and, without waiting for its callback, requests the splash
     * interstitial. The load result goes into adState and interstitialAd, where onCountdownTick
     * and the continue area pick it up.
     */
    private void loadInterstitialAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full_screen_splash), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Marking the load as failed lets the next visible countdown tick leave at once
                // instead of waiting out the full limit.
                SplashActivity.this.adState = 0;
                SplashActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                SplashActivity.this.adState = 1;
                SplashActivity.this.interstitialAd = interstitialAd;
                Log.i("KIRA", "load success");
                // Once shown, the ad drives navigation itself: closing it or failing to show it
                // both lead to goToMain. That is why callers that show the ad stop their timers
                // without navigating.
                SplashActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        SplashActivity.this.interstitialAd = null;
                        SplashActivity.this.goToMain();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        SplashActivity.this.interstitialAd = null;
                        Log.i("KIRA", "load error");
                        SplashActivity.this.goToMain();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Would request the native ad for the language screen, keep it in nativeAd for
     * showNativeAdOnTick, and hide the ad view if the load fails.
     */
    private void showNativeLanguageAd() {
        AppPreferences.getInstance(this).getBoolean("key_first_open", true);
        // The language screen is turned off, so this branch never runs.
        if (false) {
            NativeAdLoader.instance.getInstance().loadNativeAd(this, true, getString(R.string.native_screen_language), new Function1<NativeAd, Unit>() {
                @Override
                public Unit invoke(NativeAd nativeAds) {
                    SplashActivity.this.nativeAd = nativeAds;
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    SplashActivity.this.nativeAd = null;
                    SplashActivity.this.nativeAdView.setVisibility(View.GONE);
                    return null;
                }
            });
        }
    }

    /**
     * Tints the bar and moves it one step every 100 ms on the main thread through advanceProgress.
     * Stream errors are swallowed, and callers set the maximum of 108 first.
     */
    private void startProgressAnimation() {
        seekBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_app), PorterDuff.Mode.SRC_IN);
        progressTimer = Observable.interval(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(this::advanceProgress, e -> {
                });
    }

    /**
     * Wires the continue area and the language screen's next button. initSplash calls it only
     * after the ad load has started, so adState already reflects that load when the area is
     * tapped.
     */
    private void setupClickListeners() {
        Animation clickAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_click);

        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cases are tried in order. A loaded ad is shown right away. An ad still loading
                // (-1) hides the first layout and starts the countdown and progress again, so the
                // user waits for it. A failed ad, or any tap while the screen is not visible, goes
                // straight to the main screen.
                if (adState == 1 && isVisible) {
                    if (interstitialAd != null) {
                        interstitialAd.show(SplashActivity.this);
                    }
                    // The screen does not finish here; the ad's dismiss or show-failure callback
                    // does the navigation.
                    canExitSplash = false;
                    adShown = true;
                } else if (adState == -1 && isVisible) {
                    firstSplashLayout.setVisibility(View.GONE);
                    startCountdown();
                    seekBar.setMax(108);
                    startProgressAnimation();
                } else {
                    goToMain();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButton.startAnimation(clickAnimation);
                analytics.logEvent("scr_language_click_next", new Bundle());
                // Marks the first open as done before applying the chosen language.
                AppPreferences.getInstance(SplashActivity.this).putBoolean("key_first_open", false);
                AppPreferences.getInstance(SplashActivity.this).putBoolean("KEY_CHECK_SPLASH", false);

                // Falls back to English when the adapter has nothing selected.
                String languageCode = "en";
                if (languageAdapter.getSelectedItem() != null) {
                    languageCode = languageAdapter.getSelectedItem().getCode();
                }

                PrefsHelper.putStringPref(SplashActivity.this, "language", languageCode);

                // The locale is set both as the process default and on the resource configuration
                // before MainActivity starts, so that screen's resources load in the chosen
                // language.
                Locale locale = new Locale(languageCode);
                Locale.setDefault(locale);
                Configuration config = getResources().getConfiguration();
                config.setLocale(locale);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());

                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Opens one billing connection for one-time purchases and one for subscriptions, and stores
     * what each query finds once its setup finishes. The results arrive asynchronously, after
     * onCreate has already made its own isPurchased check.
     */
    private void queryPurchases() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        inAppBillingClient = builder.build();
        inAppBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult iappBillingResult) {
                inAppBillingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // Only the first product id of each purchase is checked. A lifetime
                        // purchase stores true and an empty or null list stores false. A non-empty
                        // list without a lifetime purchase returns early and leaves the stored
                        // flag as it was.
                        boolean hasLifetimePurchase = false;
                        if (purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getSkus().get(0).equals("buy_life_time")) {
                                    hasLifetimePurchase = true;
                                    AppPreferences.getInstance(SplashActivity.this).putBoolean("PRE_BUY_LIFE_TIME", hasLifetimePurchase);
                                    return;
                                }
                            }
                            return;
                        }
                        AppPreferences.getInstance(SplashActivity.this).putBoolean("PRE_BUY_LIFE_TIME", hasLifetimePurchase);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        BillingClient.Builder subBuilder = BillingClient.newBuilder(this);
        subBuilder.enablePendingPurchases();
        subBuilder.setListener(this);
        subsBillingClient = subBuilder.build();
        subsBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult iappBillingResult) {
                subsBillingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> subscriptions) {
                        // The first subscription whose first product id PurchaseManager recognises
                        // stores the plan flag and that id. An empty or null list clears the flag,
                        // and a non-empty list with no match leaves both values unchanged.
                        if (subscriptions != null && subscriptions.size() > 0) {
                            for (int i = 0; i < subscriptions.size(); i++) {
                                if (PurchaseManager.containsItem(subscriptions.get(i).getSkus().get(0))) {
                                    AppPreferences.getInstance(SplashActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
                                    AppPreferences.getInstance(SplashActivity.this).putString("KEY_SAVE_PURCHASED_MONTHLY", subscriptions.get(i).getSkus().get(0));
                                    return;
                                }
                            }
                        } else {
                            AppPreferences.getInstance(SplashActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", false);
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Both billing clients register this activity as their listener, but purchase updates are
     * ignored here; the splash only reads purchases that already exist.
     */
    @Override
    public void onPurchasesUpdated(BillingResult iappBillingResult, List<Purchase> purchases) {
    }

    /**
     * Starts MainActivity and finishes the splash so that back does not return to it. For unpaid
     * users, the language-screen detour would come first.
     */
    private void goToMain() {
        if (!PurchaseManager.getInstance().isPurchased(this)) {
            AppPreferences.getInstance(this).getBoolean("key_first_open", true);
            // The language screen is turned off, so this branch never runs.
            if (false) {
                analytics.logEvent("scr_language_open", new Bundle());
                languageLayout.setVisibility(View.VISIBLE);
                // Checks once a second whether the native ad has arrived, through
                // showNativeAdOnTick.
                nativeAdTimer = Observable.interval(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::showNativeAdOnTick);
                return;
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Shows an indeterminate spinner while the consent helper runs, then continues with initSplash
     * from its callback. No ad is requested before that callback, because only initSplash starts
     * the load.
     */
    private void startSplashFlow() {
        seekBar.setIndeterminate(true);
        UmpConsentHelper.initConsent(this, () -> {
            initSplash();
        }, false, true);
    }

    /**
     * Emits 0, 1, 2 and so on once a second, starting one second after subscribing, and handles
     * each value on the main thread in onCountdownTick.
     */
    private void startCountdown() {
        countdownTimer = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onCountdownTick);
    }

    /**
     * Either stream may still be null if it was never started, hence the checks.
     */
    private void cancelTimers() {
        if (countdownTimer != null) {
            countdownTimer.dispose();
        }
        if (progressTimer != null) {
            progressTimer.dispose();
        }
    }

    /**
     * Always returns true; onCreate and onResume call it and ignore the result.
     */
    public boolean isLoaded() {
        // The toasts are built but never shown.
        Toast.makeText(this, new String(Base64.decode("R2FtZURWQS5jb20=", 0)), 1);
        Toast.makeText(this, new String(Base64.decode("R2FtZURWQS5jb20=", 0)), 1);
        return true;
    }

    /**
     * Builds the fixed list of fifteen languages with their codes and flags, with English the only
     * one passed true, and attaches it to the vertical RecyclerView through a new LanguageAdapter.
     * The next button reads the chosen code back from this adapter.
     */
    private ArrayList<LanguageItem> setupLanguageList() {
        ArrayList<LanguageItem> languageItems = new ArrayList<>();
        languageItems.add(new LanguageItem("English", "en", R.drawable.ic_english, true));
        languageItems.add(new LanguageItem("Indonesian", "in", R.drawable.ic_indonesian, false));
        languageItems.add(new LanguageItem("Portuguese", "pt", R.drawable.ic_portugal, false));
        languageItems.add(new LanguageItem("Spanish", "es", R.drawable.ic_spanish, false));
        languageItems.add(new LanguageItem("Filipino", "fil", R.drawable.ic_filipino, false));
        languageItems.add(new LanguageItem("Malaysia", "ms", R.drawable.ic_malaysia, false));
        languageItems.add(new LanguageItem("Germany", "de", R.drawable.ic_german, false));
        languageItems.add(new LanguageItem("France", "fr", R.drawable.ic_france, false));
        languageItems.add(new LanguageItem("Japan", "ja", R.drawable.ic_japanese, false));
        languageItems.add(new LanguageItem("Korea", "ko", R.drawable.ic_korean, false));
        languageItems.add(new LanguageItem("Hindi", "hi", R.drawable.ic_hindi, false));
        languageItems.add(new LanguageItem("Thailand", "th", R.drawable.ic_thailand, false));
        languageItems.add(new LanguageItem("Vietnam", "vi", R.drawable.ic_vietnam, false));
        languageItems.add(new LanguageItem("Italia", "it", R.drawable.ic_italian, false));
        languageItems.add(new LanguageItem("Bangladesh", "bn", R.drawable.ic_bangladesh, false));

        languageAdapter = new LanguageAdapter();
        languageAdapter.setItems(languageItems);
        languageRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        languageRecycler.setAdapter(languageAdapter);
        return languageItems;
    }

    /**
     * The emitted tick value is ignored; the field counter drives the bar instead.
     */
    private void advanceProgress(Long tick) {
        progressValue++;
        seekBar.setProgress(progressValue);
    }

    /**
     * For ticks 0 to maxAdWaitSeconds, puts the native ad into its view as soon as it has loaded,
     * repeating every second. After that the timer disposes itself, so an ad arriving later than
     * about nine seconds is never placed.
     */
    private void showNativeAdOnTick(Long tick) {
        if (tick <= maxAdWaitSeconds) {
            if (nativeAd != null) {
                nativeAdView.setNativeAd(nativeAd);
                nativeAdView.setVisibility(View.VISIBLE);
            }
        } else {
            nativeAdTimer.dispose();
        }
    }

    /**
     * For unpaid users, switches the bar to determinate, hides the first splash layout, then
     * starts the ad load, the click handlers, the countdown and the progress bar in that order.
     * Paid users go straight on.
     */
    private void initSplash() {
        if (!PurchaseManager.getInstance().isPurchased(this)) {
            seekBar.setIndeterminate(false);
            firstSplashLayout.setVisibility(View.GONE);
            loadInterstitialAd();
            setupClickListeners();
            startCountdown();

            AppPreferences.getInstance(this).getBoolean("key_first_open", true);

            // The language screen is turned off, so this branch never runs.
            if (false) {
                showNativeLanguageAd();
                setupLanguageList();
            }

            // At 100 ms per step, 108 steps take about 10.8 seconds, a little longer than the
            // nine-tick ad wait, so the bar is still short of full when the wait ends.
            seekBar.setMax(108);
            startProgressAnimation();
        } else {
            goToMain();
        }
    }

    /**
     * Decides once a second whether to keep waiting, show the ad or leave. Example: the ad loads
     * after 3 s while the screen is visible, so tick 3 finds adState 1, shows the ad and stops the
     * timers. If the load fails instead, the next visible tick falls through to goToMain. If the
     * ad is still loading after tick 8, tick 9 leaves without it, provided the screen is visible.
     */
    private void onCountdownTick(Long tick) {
        // A purchase detected during the wait ends the splash at once while it is visible.
        if (PurchaseManager.getInstance().isPurchased(this)) {
            if (isVisible) {
                canExitSplash = false;
                cancelTimers();
                goToMain();
            }
        }

        // Within the wait, leave only if the ad failed and the screen is visible. After the wait,
        // leave as soon as the screen is visible, even if the ad is still loading.
        if (tick <= maxAdWaitSeconds) {
            if (adState == 1 && isVisible) {
                // The progress layout is hidden before the ad covers the screen, and the timers
                // stop so no later tick can navigate.
                layoutProgress.setVisibility(View.GONE);
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                }
                canExitSplash = false;
                cancelTimers();
                return;
            }
            if (adState != 0 || !isVisible) {
                return;
            }
        } else if (!isVisible) {
            return;
        }
        // Reached when the ad failed within the wait, or the wait ran out while the screen was
        // visible.
        canExitSplash = false;
        cancelTimers();
        goToMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 restarts the consent and splash sequence when its result comes back.
        if (requestCode == 9) {
            startSplashFlow();
        }
    }

    @Override
    public void onBackPressed() {
        // While canExitSplash is true the back press is swallowed, since super is not called. Once
        // the splash is leaving, back goes to the main screen.
        if (!canExitSplash) {
            goToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinDialogs.showJoinDialogOpenTelegram(this);
        ToastHelper.show();

        isLoaded();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Binding must follow setContentView so the annotated views already exist; it fills
        // layoutProgress, seekBar and root.
        ButterKnife.bind(this);

        // Purchase queries start early and complete on their own in the background.
        queryPurchases();

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_splash_open", new Bundle());

        firstSplashLayout = findViewById(R.id.layout_first_splash);
        continueLayout = findViewById(R.id.layout_continue);
        languageLayout = findViewById(R.id.layout_language);
        languageRecycler = findViewById(R.id.rclLanguage);
        nativeAdView = findViewById(R.id.nativeAd);
        nextButton = findViewById(R.id.ivNext);

        // Paid users skip consent, ads and the countdown entirely.
        if (PurchaseManager.getInstance().isPurchased(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startSplashFlow();
        }

        InvitationHelper.handleReceiverIntent(getIntent());

        // Runs once after the first layout pass, removing itself first, and records the root
        // view's size in AppPaths.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AppPaths.screenWidth = root.getWidth();
                AppPaths.screenHeight = root.getHeight();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        isLoaded();
        super.onResume();
        // Marking the screen visible lets a pending countdown tick or a tap show the ad or leave.
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing visibility makes the countdown keep waiting instead of showing an ad or leaving
        // while the screen is hidden.
        isVisible = false;
    }
}
