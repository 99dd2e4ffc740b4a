package app.dev.watermark.screen.splash.consent;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import d.d.a.d.a_2;
import d.d.a.d.c_2;
import d.d.a.d.d_2;
import d.d.a.d.f_2;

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
        a_2 consentDebugSettings = new a_2.a_3(activity)
                .a();
        d_2 params = new d_2.a_2()
                .b(consentDebugSettings)
                .c(false)
                .a();

        c_2 consentInformation = f_2.a(activity);
        // When resetConsent is set, a() runs on the consent information before the new request is
        // sent.
        if (resetConsent) {
            consentInformation.a();
        }
        consentInformation.b(
                activity,
                params,
                () -> f_2.b(activity,
                        loadAndShowError -> {
                            consentInformation.c();
                            c_2.c_3 value = c_2.c_3.REQUIRED;

                            onComplete.run();


                        }),


                requestConsentError -> {
                    // A failed request shows its message as a toast and still runs onComplete, so
                    // an error never blocks the caller.
                    Toast.makeText(activity, requestConsentError.a(), Toast.LENGTH_SHORT).show();
                    onComplete.run();
                });
    }


}
