package app.dev.watermark.screen.splash.consent;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Helper to request consent via Google's User Messaging Platform (UMP).
 *
 * The given callback runs once the consent flow has finished or the request failed.
 */
public class UmpConsentHelper {
    /**
     * Whatever the outcome, the request ends in onComplete, so the caller always moves on from the
     * splash screen.
     */
    private static final String TAG = "umpUtils";


    public static void initConsent(Activity activity, Runnable onComplete, boolean resetConsent, boolean testMode) {
        Log.i(TAG, "init: ");
        ConsentDebugSettings consentDebugSettings = new ConsentDebugSettings.Builder(activity)
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(consentDebugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // When resetConsent is set, the consent information is reset before the new request is
        // sent.
        if (resetConsent) {
            consentInformation.reset();
        }
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        loadAndShowError -> {
                            consentInformation.getConsentStatus();
                            int value = ConsentInformation.ConsentStatus.REQUIRED;

                            onComplete.run();


                        }),


                requestConsentError -> {
                    // A failed request shows its message as a toast and still runs onComplete, so
                    // an error never blocks the caller.
                    Toast.makeText(activity, requestConsentError.getMessage(), Toast.LENGTH_SHORT).show();
                    onComplete.run();
                });
    }


}
