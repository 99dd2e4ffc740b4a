/*
 * Runs the purchase screen for a one-time lifetime product and a monthly subscription. Two
 * BillingClient instances both report purchases to this activity. onCreate picks the monthly
 * product id, either from a saved purchase or from a remote config value, and only then does
 * connectBilling open both clients. Once set up, each client checks owned purchases, updates the
 * stored flags and check marks, and loads prices. The buy buttons and the banner query product
 * details and launch the billing flow, and onPurchasesUpdated acknowledges, records and displays a
 * completed purchase.
 */
package app.dev.watermark.screen.iap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dev.watermark.screen.faq.FAQActivity;
import app.dev.watermark.screen.main.slider.BannerAdapter;
import app.dev.watermark.screen.main.slider.BannerItem;
import app.dev.watermark.screen.main.config.AppConfigManager;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.util.AppPreferences;
import app.dev.watermark.util.BannerData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IAPActivity extends BaseActivity implements PurchasesUpdatedListener {

    @BindView(R.id.img_banner)
    ImageView imgBanner;
    @BindView(R.id.img_banner_head)
    ImageView imgBannerHead;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.img_check_life_time)
    ImageView imgLifeTime;
    @BindView(R.id.progress_lifetime)
    ProgressBar progressBarLifetime;
    @BindView(R.id.txt_price_monthly)
    TextView txtPriceMonthly;
    @BindView(R.id.txt_price_monthly_sale)
    TextView txtPriceMonthlySale;
    @BindView(R.id.progress_monthly)
    ProgressBar progressBarMonthly;
    @BindView(R.id.img_check_monthly_plan)
    ImageView imgMonthlyPlan;
    @BindView(R.id.layout_monthly)
    RelativeLayout layoutMonthly;
    @BindView(R.id.layout_sale)
    RelativeLayout layoutSale;
    @BindView(R.id.layout_remove_watermark)
    LinearLayout layoutRemoveWatermark;
    @BindView(R.id.layout_no_watermark_ads)
    LinearLayout layoutNoWatermarkAds;
    @BindView(R.id.layout_buy_now)
    RelativeLayout layoutBuyNow;
    /**
     * Logs screen events; assigned in onCreate before any click handler can run.
     */
    private FirebaseAnalytics analytics;

    /**
     * Queries and buys the inapp lifetime product; null until connectBilling runs.
     */
    private BillingClient lifetimeBillingClient;
    /**
     * Queries and buys subscriptions; also null until connectBilling runs.
     */
    private BillingClient monthlyBillingClient;
    /**
     * Subscription id bought by the monthly button and the banner; it comes from the saved
     * purchase or from resolveMonthlyProductId, and stays null or empty when neither supplies one.
     */
    private String monthlyProductId;

    /**
     * Looks up the details of buy_life_time and launches the purchase with the first returned
     * entry; the outcome arrives later through onPurchasesUpdated.
     */
    private void purchaseLifeTime() {
        // isReady is false before setup finishes, and a never-built client is null, so both cases
        // end in the toast.
        if (lifetimeBillingClient != null && lifetimeBillingClient.isReady()) {
            SkuDetailsParams.Builder queryDetailsBuilder = SkuDetailsParams.newBuilder();

            queryDetailsBuilder.setSkusList(Arrays.asList("buy_life_time"))
                    .setType("inapp");

            SkuDetailsParams queryDetailsParams =
                    queryDetailsBuilder.build();
            lifetimeBillingClient.querySkuDetailsAsync(
                    queryDetailsParams,
                    new SkuDetailsResponseListener() {
                        // Runs asynchronously; launchBillingFlow is given this activity, which the
                        // purchase sheet is shown over.
                        @Override
                        public void onSkuDetailsResponse(
                                BillingResult billingResult,
                                List<SkuDetails> skuDetailsList
                        ) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                // A non-OK response or an empty details list ends without any
                                // message to the user.
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    BillingFlowParams.Builder flowBuilder =
                                            BillingFlowParams.newBuilder();
                                    flowBuilder.setSkuDetails(skuDetailsList.get(0));
                                    BillingFlowParams flowParams =
                                            flowBuilder.build();
                                    lifetimeBillingClient.launchBillingFlow(
                                            IAPActivity.this,
                                            flowParams
                                    );
                                }
                            }

                        }
                    }
            );
        } else {
            Toast.makeText(this, getString(R.string.billing_not_ready), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as purchaseLifeTime but for the subscription key passed in, normally
     * monthlyProductId. When no id was resolved, connectBilling never ran and the client is null,
     * so the readiness check shows the toast.
     */
    private void purchaseMonthly(String key) {
        if (monthlyBillingClient != null && monthlyBillingClient.isReady()) {
            SkuDetailsParams.Builder queryDetailsBuilder = SkuDetailsParams.newBuilder();

            queryDetailsBuilder.setSkusList(Arrays.asList(key))
                    .setType("subs");
            SkuDetailsParams queryDetailsParams =
                    queryDetailsBuilder.build();
            monthlyBillingClient.querySkuDetailsAsync(
                    queryDetailsParams,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(
                                BillingResult billingResult,
                                List<SkuDetails> skuDetailsList
                        ) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    BillingFlowParams.Builder flowBuilder =
                                            BillingFlowParams.newBuilder();
                                    flowBuilder.setSkuDetails(skuDetailsList.get(0));
                                    BillingFlowParams flowParams =
                                            flowBuilder.build();
                                    monthlyBillingClient.launchBillingFlow(
                                            IAPActivity.this,
                                            flowParams
                                    );
                                }
                            }

                        }
                    }
            );
        } else {
            Toast.makeText(this, getString(R.string.billing_not_ready), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * All four buttons route here; the two buy cases log their analytics event before starting the
     * purchase, even when billing then turns out not to be ready.
     */
    @OnClick({R.id.img_cancel, R.id.txt_help, R.id.layout_buy_now, R.id.layout_buy_now_monthly})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                // Closes without setting a result, unlike onBackPressed.
                finish();
                break;
            case R.id.txt_help:
                Bundle bundle = new Bundle();
                analytics.logEvent("scr_iap_click_help", bundle);
                startActivity(new Intent(IAPActivity.this, FAQActivity.class));
                break;
            case R.id.layout_buy_now: {
                Bundle scrLife = new Bundle();
                analytics.logEvent("scr_iap_click_buy_now", scrLife);
                purchaseLifeTime();
                break;
            }
            case R.id.layout_buy_now_monthly: {
                // Purchase monthly
                Bundle scrLife = new Bundle();
                analytics.logEvent("scr_iap_click_buy_now_monthly", scrLife);
                purchaseMonthly(monthlyProductId);
                break;
            }
        }
    }

    /**
     * Called from each client's setup callback, so it usually runs twice. Each run queries only
     * the clients that are ready by then, and the view updates are posted to the UI thread.
     */
    private void loadPrices(String key) {
        // Load price
        if (lifetimeBillingClient != null && lifetimeBillingClient.isReady()) {
            SkuDetailsParams.Builder queryDetailsBuilder = SkuDetailsParams.newBuilder();

            queryDetailsBuilder.setSkusList(Arrays.asList("buy_life_time"))
                    .setType("inapp");

            SkuDetailsParams queryDetailsParams =
                    queryDetailsBuilder.build();
            lifetimeBillingClient.querySkuDetailsAsync(
                    queryDetailsParams,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(
                                BillingResult billingResult,
                                List<SkuDetails> skuDetailsList
                        ) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    // Shows the lifetime price and hides its spinner.
                                    runOnUiThread(() -> {
                                        txtPrice.setText(" " + skuDetailsList.get(0).getPrice());
                                        txtPrice.setVisibility(View.VISIBLE);
                                        progressBarLifetime.setVisibility(View.GONE);
                                    });

                                }
                            }

                        }
                    }
            );
        }
        // Load price monthly
        if (monthlyBillingClient != null && monthlyBillingClient.isReady()) {
            SkuDetailsParams.Builder queryDetailsBuilder = SkuDetailsParams.newBuilder();

            // Requests the chosen product together with key_monthly_1, so a second returned entry
            // can be shown as the struck-through sale price.
            queryDetailsBuilder.setSkusList(Arrays.asList(key, "key_monthly_1"))
                    .setType("subs");
            SkuDetailsParams queryDetailsParams =
                    queryDetailsBuilder.build();
            monthlyBillingClient.querySkuDetailsAsync(
                    queryDetailsParams,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(
                                BillingResult billingResult,
                                List<SkuDetails> skuDetailsList
                        ) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    runOnUiThread(() -> {
                                        // For example, a first price of "$4.99" shows as " $4.99/"
                                        // followed by the localized month label.
                                        txtPriceMonthly.setText(" " + skuDetailsList.get(0).getPrice() + "/" + getString(R.string.month_iap_price));
                                        // With only one entry returned, the sale text keeps
                                        // whatever it showed before.
                                        if (skuDetailsList.size() > 1) {
                                            txtPriceMonthlySale.setText(" " + skuDetailsList.get(1).getPrice());
                                        }
                                        // OR-ing the flag again leaves it set; the monthly layout
                                        // becomes visible only once a price has arrived.
                                        txtPriceMonthlySale.setPaintFlags(txtPriceMonthlySale.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        layoutMonthly.setVisibility(View.VISIBLE);
                                        txtPriceMonthly.setVisibility(View.VISIBLE);
                                        progressBarMonthly.setVisibility(View.GONE);
                                    });

                                }
                            }

                        }
                    }
            );
        }
    }

    /**
     * Receives results from both clients, since both use this activity as their listener. Any
     * non-empty list logs the success event first, whatever the response code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (purchases != null && purchases.size() > 0) {

            Bundle scrIAPBuySuccessFul1 = new Bundle();
            analytics.logEvent("scr_iap_buy_successful_ok", scrIAPBuySuccessFul1);

            for (int i = 0; i < purchases.size(); i++) {
                // Only the first sku of each purchase is compared, and a pending purchase is
                // skipped because its state is not PURCHASED.
                if (purchases.get(i).getSkus().get(0).equals("buy_life_time") && purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // handle lifetime purchase
                    if (purchases.get(i).isAcknowledged() == false)
                    {
                        //First acknowledge
                        AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                                AcknowledgePurchaseParams
                                        .newBuilder();
                        // The acknowledgement goes through the lifetime client, and its response
                        // callback does nothing.
                        acknowledgePurchaseParams.setPurchaseToken(purchases.get(i).getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgePurchaseResponseListener =
                                acknowledgePurchaseParams.build();
                        lifetimeBillingClient.acknowledgePurchase(
                                acknowledgePurchaseResponseListener,
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                    }
                                });

                    }
                    // The check mark change is posted to the UI thread, and PRE_BUY_LIFE_TIME
                    // records the purchase in preferences.
                    runOnUiThread(()->{
                        imgLifeTime.setVisibility(View.VISIBLE);

                            }
                    );
                    Bundle bundle = new Bundle();
                    analytics.logEvent("scr_iap_buy_successful", bundle);
                    AppPreferences.getInstance( this ).putBoolean( "PRE_BUY_LIFE_TIME", true );

                    // Stops the loop, so later purchases in the same update are not processed.
                    break;
                }
                // Reached only when this purchase was not a purchased lifetime product;
                // PurchaseManager.containsItem decides which skus count as subscriptions.
                if (PurchaseManager.containsItem(purchases.get(i).getSkus().get(0)) && purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    // handle monthly purchase
                    if (purchases.get(i).isAcknowledged() == false)
                    {
                        //First acknowledge
                        AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                                AcknowledgePurchaseParams
                                        .newBuilder();
                        acknowledgePurchaseParams.setPurchaseToken(purchases.get(i).getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgePurchaseResponseListener =
                                acknowledgePurchaseParams.build();
                        monthlyBillingClient.acknowledgePurchase(
                                acknowledgePurchaseResponseListener,
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                    }
                                });

                    }
                    runOnUiThread(()->{
                                imgMonthlyPlan.setVisibility(View.VISIBLE);
                            }
                    );
                    // The bought sku is saved so that a later onCreate, when PurchaseManager
                    // reports a purchase, reuses it as monthlyProductId instead of resolving one
                    // from config.
                    AppPreferences.getInstance( this ).putString( "KEY_SAVE_PURCHASED_MONTHLY", purchases.get(i).getSkus().get(0) );
                    Bundle bundle = new Bundle();
                    analytics.logEvent("scr_iap_buy_monthly_successful", bundle);
                    AppPreferences.getInstance( this ).putBoolean( "PRE_BUY_MONTHLY_PLAN", true );
                    break;
                }
            }
        }
    }

    /**
     * Both helpers touch views, so their callers post them to the UI thread.
     */
    private void showLifeTimeUnlocked()
    {
        imgLifeTime.setVisibility( View.VISIBLE );
    }

    private void showMonthlyUnlocked()
    {
        imgMonthlyPlan.setVisibility( View.VISIBLE );
    }

    /**
     * Returns RESULT_OK to the caller when PurchaseManager reports a purchase and RESULT_CANCELED
     * otherwise, each with an empty intent.
     */
    @Override
    public void onBackPressed() {

        final Intent detailIntent = new Intent();
        if ( PurchaseManager.getInstance().isPurchased( IAPActivity.this ) )
            setResult( RESULT_OK, detailIntent );
        else
            setResult( RESULT_CANCELED, detailIntent );
        finish();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_i_a_p );
        // Binding must come before any use of the annotated fields below.
        ButterKnife.bind( this );

        analytics = FirebaseAnalytics.getInstance( this );
        Bundle scrIAPOpen = new Bundle();
        analytics.logEvent("scr_iap_open", scrIAPOpen);

        // The sale price is drawn struck through. When the remote flag key_show_layout_sale is
        // off, the sale views are hidden and both prices are set to 18sp.
        txtPriceMonthlySale.setPaintFlags(txtPriceMonthlySale.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if ( AppConfigManager.getInstance().getConfig().getBoolean( "key_show_layout_sale" ) )
        {
            layoutSale.setVisibility( View.VISIBLE );
            txtPriceMonthlySale.setVisibility(View.VISIBLE);
        } else
        {
            layoutSale.setVisibility( View.GONE );
            txtPriceMonthlySale.setVisibility(View.GONE);
            txtPrice.setTextSize(18);
            txtPriceMonthly.setTextSize(18);
        }

        AppConfigManager.getInstance().getConfig().getBoolean( "key_add_watermark_logo" );
        layoutRemoveWatermark.setVisibility( View.VISIBLE );
        layoutNoWatermarkAds.setVisibility( View.VISIBLE );

        // A saved sku is reused only when PurchaseManager already reports a purchase; otherwise,
        // or when nothing was saved, the id comes from remote config.
        if ( PurchaseManager.getInstance().isPurchased( IAPActivity.this ) )
        {
            monthlyProductId = AppPreferences.getInstance( this ).getString( "KEY_SAVE_PURCHASED_MONTHLY", "" );
            if ( monthlyProductId.equals( "" ) )
            {
                resolveMonthlyProductId();
            }
            else
            {
                // Init in app billing
                connectBilling( monthlyProductId );
            }
        } else
            resolveMonthlyProductId();

        // The banner is set up whatever the billing state; tapping it buys monthlyProductId, like
        // the monthly button.
        setupBanner();
    }

    private void setupBanner() {
        // Setup Banner
        ArrayList<BannerItem> bannerItems = new ArrayList<>();
        SliderView sliderView = findViewById( R.id.slider );
        for ( int i = 0; i < BannerData.banners.length; i++ )
            bannerItems.add( new BannerItem( BannerData.banners[i] ) );
        BannerAdapter adapter = new BannerAdapter( this, bannerItems, new BannerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick() {
                Bundle scrIAPBannerBuy = new Bundle();
                analytics.logEvent("buy_monthly_banner", scrIAPBannerBuy);
                purchaseMonthly( monthlyProductId );
            }
        } );
        // Starts auto-cycling through the slides every 3 seconds once the adapter is set.
        sliderView.setAutoCycleDirection( 0 );
        sliderView.setSliderAdapter( adapter );
        sliderView.setScrollTimeInSec( 3 );
        sliderView.setAutoCycle( true );
        sliderView.startAutoCycle();
    }

    /**
     * Maps the remote key_monthly_test_price to a subscription id: "1" gives buy_monthly_plan, and
     * "2" to "4" give key_monthly_1 to key_monthly_3. Any other value returns early, so
     * connectBilling is never called and both clients stay null.
     */
    private void resolveMonthlyProductId() {
        if ( AppConfigManager.getInstance().getConfig().getString( "key_monthly_test_price" ).equals( "1" ) )
        {
            monthlyProductId = "buy_monthly_plan";
        }
        else if ( AppConfigManager.getInstance().getConfig().getString( "key_monthly_test_price" ).equals( "2" ) )
        {
            monthlyProductId = "key_monthly_1";
        }
        else if ( AppConfigManager.getInstance().getConfig().getString( "key_monthly_test_price" ).equals( "3" ) )
        {
            monthlyProductId = "key_monthly_2";
        }
        else if ( AppConfigManager.getInstance().getConfig().getString( "key_monthly_test_price" ).equals( "4" ) )
        {
            monthlyProductId = "key_monthly_3";
        }
        else
            return;
        // Init in app billing
        connectBilling( monthlyProductId );
    }

    /**
     * Builds and connects two separate clients, one for inapp products and one for subscriptions,
     * each with pending purchases enabled and this activity as the purchase listener. Connecting
     * is asynchronous, so the fields are assigned before setup finishes, and isReady guards their
     * use until then.
     */
    private void connectBilling(String monthlyProductId) {
        BillingClient.Builder lifeTimeBuilder = BillingClient.newBuilder( this );
        lifeTimeBuilder.enablePendingPurchases();
        lifeTimeBuilder.setListener( this );
        lifetimeBillingClient = lifeTimeBuilder.build();
        lifetimeBillingClient.startConnection(
                new BillingClientStateListener() {
                    // The setup result is not inspected, so the purchase query and loadPrices run
                    // in either case.
                    @Override
                    public void onBillingSetupFinished( BillingResult billingResult ) {
                        lifetimeBillingClient.queryPurchasesAsync( "inapp", new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse( BillingResult billingResult, List<Purchase> purchases )
                            {
                                // An empty result clears PRE_BUY_LIFE_TIME, while a non-empty list
                                // without buy_life_time leaves the stored flag as it was.
                                if ( purchases != null && purchases.size() > 0 )
                                {
                                    for ( int i = 0; i < purchases.size(); i++ )
                                    {
                                        // Only the first sku is compared, and the loop stops at
                                        // the first match.
                                        if ( purchases.get( i ).getSkus().get( 0 ).equals( "buy_life_time" ) )
                                        {
                                            AppPreferences.getInstance( IAPActivity.this ).putBoolean( "PRE_BUY_LIFE_TIME", true );
                                            runOnUiThread( () -> {
                                                        showLifeTimeUnlocked();
                                                    }
                                            );
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    AppPreferences.getInstance( IAPActivity.this ).putBoolean( "PRE_BUY_LIFE_TIME", false );
                                }
                            }
                        } );
                        // Price loading starts right after the purchase query is sent, without
                        // waiting for its answer.
                        loadPrices( monthlyProductId );
                    }

                    // Nothing is done on disconnect; once isReady turns false, buy attempts show
                    // the not-ready toast.
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                } );

        BillingClient.Builder monthlyBuilder = BillingClient.newBuilder( this );
        monthlyBuilder.enablePendingPurchases();
        monthlyBuilder.setListener( this );
        monthlyBillingClient = monthlyBuilder.build();
        monthlyBillingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished( BillingResult billingResult ) {
                        monthlyBillingClient.queryPurchasesAsync( "subs", new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse( BillingResult billingResult, List<Purchase> purchases )
                            {
                                // Same rule as the lifetime query: an empty list clears
                                // PRE_BUY_MONTHLY_PLAN, and a list with no known subscription
                                // leaves it unchanged.
                                if ( purchases != null && purchases.size() > 0 )
                                {
                                    for ( int i = 0; i < purchases.size(); i++ )
                                    {
                                        if ( PurchaseManager.containsItem( purchases.get( i ).getSkus().get( 0 ) ) )
                                        {
                                            AppPreferences.getInstance( IAPActivity.this ).putBoolean( "PRE_BUY_MONTHLY_PLAN", true );
                                            runOnUiThread( () -> {
                                                        showMonthlyUnlocked();
                                                    }
                                            );
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    AppPreferences.getInstance( IAPActivity.this ).putBoolean( "PRE_BUY_MONTHLY_PLAN", false );
                                }
                            }
                        } );
                        // Second loadPrices call; each call queries whichever clients are ready
                        // when it runs.
                        loadPrices( monthlyProductId );
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                } );
    }
}
