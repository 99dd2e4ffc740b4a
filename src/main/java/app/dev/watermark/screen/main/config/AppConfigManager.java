/*
 * A single shared holder for one FirebaseRemoteConfig. Values are read straight through it, and
 * apply switches it to the last fetched values.
 */
package app.dev.watermark.screen.main.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the app's Firebase Remote Config (set by MyApplication) and answers its values.
 */
public class AppConfigManager {
    private static AppConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * synchronized, so two threads calling this first at the same moment still share one instance.
     */
    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    public void setRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    /**
     * Returns the same object, so getInstance().getConfig().getString(k) equals
     * getInstance().getString(k).
     */
    public AppConfigManager getConfig() {
        return this;
    }

    /** Makes the last fetched values the current ones. */
    public void apply() {
        // setRemoteConfig must run before this or any reader, because until then remoteConfig is
        // null.
        remoteConfig.activateFetched();
    }

    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    public String getString(String key) {
        return remoteConfig.getString(key);
    }
}
