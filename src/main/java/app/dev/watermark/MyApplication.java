/*
 * Prepares process-wide state once when the app starts: MultiDex is installed before onCreate,
 * then onCreate starts the SDKs, stores the application context in static fields and sets up
 * remote config. Next it builds the storage folders and fills the AppPaths fields, then starts a
 * background thread that copies bundled JSON files into those folders when they are missing. Last,
 * it requests a messaging token and applies the saved language to the resources configuration.
 * Steps that read AppPaths or AppState rely on earlier steps having set those fields, so the call
 * order in onCreate matters.
 */
package app.dev.watermark;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import app.dev.watermark.io.FileUtils;
import app.dev.watermark.screen.main.config.AppConfigManager;
import app.dev.watermark.startup.Startup;
import app.dev.watermark.state.AppState;
import app.dev.watermark.util.AppPaths;
import app.dev.watermark.util.PrefsHelper;
import app.util.AppResources;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.logomaker.ff.gs.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import d.f.b.e.a_2;

import java.io.File;
import java.util.Locale;

public class MyApplication extends MultiDexApplication {

    public static a_2 bootstrap;
    public static FirebaseAnalytics analytics;
    public static Context appContext;

    static {
        // Runs once, when the class is loaded and before any activity exists, so vector resources
        // can be used through AppCompat everywhere.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        bootstrap = new a_2();
        bootstrap.a();
        bootstrap.b();

        AudienceNetworkAds.initialize(this);

        // Both static fields hold the application context rather than an activity context, so they
        // stay valid for the whole process.
        AppState.appContext = getApplicationContext();
        appContext = getApplicationContext();
        AppResources.getInstance().init(appContext);

        // Reset on every process start.
        AppState.loaded = false;
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Startup.init reads AppState.appContext, so it must come after that field is assigned
        // above.
        Startup.init(AppState.appContext);

        d.f.b.e.b_2.a(getApplicationContext());

        // createDirectories must run before startPrefetch: downloadJsonFiles builds its paths from
        // AppPaths.templateDir, languageDir, stickerDir and backgroundDir. In the other order a
        // path such as logos.json would be built from an unset directory field.
        setupRemoteConfig();
        createDirectories();
        startPrefetch();
        // AppState.languageCode receives the device's ANDROID_ID string from secure settings; the
        // UI locale is set separately below from the "language" preference.
        AppState.languageCode = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The token arrives asynchronously, usually after onCreate has returned, so
        // AppState.languageName is not yet set while the code below runs.
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnSuccessListener(token -> {
                    // A null or empty token leaves any earlier languageName in place; a failed token
                    // request is ignored.
                    if (!TextUtils.isEmpty(token)) {
                        AppState.languageName = token;
                    }
                })
                .addOnFailureListener(e -> {
                });

        Configuration config = new Configuration(getResources().getConfiguration());
        // Falls back to the device's current language when no preference is saved; for example, a
        // device locale of en_US gives "en" and then new Locale("en").
        String language = PrefsHelper.getStringPref(this, "language", Locale.getDefault().getLanguage());
        config.locale = new Locale(language);
        // Setting the JVM default as well as the resources configuration makes locale-dependent
        // formatting match the chosen language.
        Locale.setDefault(config.locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * A new thread is started on each call and onCreate does not wait for it, so the AppPaths JSON
     * path fields are set only when that thread reaches them.
     */
    private void startPrefetch() {
        new Thread(() -> {
            downloadJsonFiles();
        }).start();
    }

    /**
     * Builds filesDir/api_logo and then four folders inside it: language, template, sticker and
     * background. File.mkdir creates only one level, so api_logo has to be made before its
     * children. Each AppPaths field is set whether or not mkdir succeeds.
     */
    private void createDirectories() {

        AppPaths.filesDir = getApplicationContext().getFilesDir().getAbsolutePath();
        //create api_logo
        File logosJsonFile = new File(AppPaths.filesDir + "/api_logo");

        if (!logosJsonFile.exists()) {
            logosJsonFile.mkdir();
        }
        AppPaths.apiLogoDir = logosJsonFile.getAbsolutePath();

        //create language
        File languageDir = new File(AppPaths.apiLogoDir + "/language");
        if (!languageDir.exists()) {
            languageDir.mkdir();
        }
        AppPaths.languageDir = languageDir.getAbsolutePath();

        File rootDir = new File(AppPaths.apiLogoDir + "/template");
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        AppPaths.templateDir = rootDir.getAbsolutePath();

        File stickersDir = new File(AppPaths.apiLogoDir + "/sticker");
        if (!stickersDir.exists()) {
            stickersDir.mkdir();
        }
        AppPaths.stickerDir = stickersDir.getAbsolutePath();

        File backgroundsDir = new File(AppPaths.apiLogoDir + "/background");
        if (!backgroundsDir.exists()) {
            backgroundsDir.mkdir();
        }
        AppPaths.backgroundDir = backgroundsDir.getAbsolutePath();


        File tempFolder = new File(AppPaths.filesDir, "temp");
        if (tempFolder.exists()) {
            tempFolder.delete();
        }
        tempFolder.mkdir();
        tempFolder.getAbsolutePath();

    }

    /**
     * Copies bundled files from the assets "api/" folder rather than fetching them over a network.
     * Each of the five files is handled in its own try block, so one failed copy does not stop the
     * others. The path field is assigned before the existence check, so it is set even when the
     * copy fails. A file already on disk is never overwritten.
     */
    private void downloadJsonFiles() {
        try {
            AppPaths.logosJsonPath = AppPaths.templateDir + "/logos.json";
            if (!new File(AppPaths.logosJsonPath).exists()) {
                FileUtils.copyAssetToFile(getApplicationContext(), "api/logos.json", AppPaths.templateDir, "logos.json");
            }
        } catch (Exception ignored) {

        }

        try {
            AppPaths.templateMultiLanguageJsonPath = AppPaths.languageDir + "/template_multi_language.json";
            if (!new File(AppPaths.templateMultiLanguageJsonPath).exists()) {
                FileUtils.copyAssetToFile(getApplicationContext(), "api/template_multi_language.json", AppPaths.languageDir, "template_multi_language.json");
            }
        } catch (Exception ignored) {

        }

        try {
            AppPaths.stickersMultiLanguageJsonPath = AppPaths.languageDir + "/stickers_multi_language.json";
            if (!new File(AppPaths.stickersMultiLanguageJsonPath).exists()) {
                FileUtils.copyAssetToFile(getApplicationContext(), "api/stickers_multi_language.json", AppPaths.languageDir, "stickers_multi_language.json");
            }
        } catch (Exception ignored) {

        }

        try {
            AppPaths.stickersJsonPath = AppPaths.stickerDir + "/stickers.json";
            if (!new File(AppPaths.stickersJsonPath).exists()) {
                FileUtils.copyAssetToFile(getApplicationContext(), "api/stickers.json", AppPaths.stickerDir, "stickers.json");
            }
        } catch (Exception ignored) {

        }

        try {
            AppPaths.backgroundsJsonPath = AppPaths.backgroundDir + "/backgrounds.json";
            if (!new File(AppPaths.backgroundsJsonPath).exists()) {
                FileUtils.copyAssetToFile(getApplicationContext(), "api/backgrounds.json", AppPaths.backgroundDir, "backgrounds.json");
            }
        } catch (Exception ignored) {

        }

    }


    /**
     * The instance is handed to AppConfigManager before the fetch, so the completion callback can
     * read it through getConfig(). The values in R.xml.default_config are used until a fetch
     * succeeds.
     */
    private void setupRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        AppConfigManager.getInstance().setRemoteConfig(firebaseRemoteConfig);
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Developer mode is switched off here, so the fetch below always uses the 3600-second
        // interval.
        configSettings.setDeveloperModeEnabled(false);
        firebaseRemoteConfig.setConfigSettings(configSettings.build());
        firebaseRemoteConfig.setDefaults(R.xml.default_config);

        // The fetch interval is 0 seconds in developer mode, otherwise 3600 seconds (one
        // hour).
        firebaseRemoteConfig.fetch(firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L
                : 3600L).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The config is applied only when the fetch succeeded.
                if (task.isSuccessful()) {
                    AppConfigManager.getInstance().getConfig().apply();
                }
            }
        });
    }
}
