/*
 * Handles invitation deep links. shareInviteLink builds a short dynamic link whose payload is
 * "share!<languageCode>!<languageName>" and passes it to NetworkUtils.shareLink.
 * handleReceiverIntent reads an incoming link, splits its payload on "!" and routes it: a "share"
 * payload goes to checkReceiver, while a missing intent, missing link, short payload or lookup
 * failure goes to createUser. All remote work runs through the shared userService and FcmApi with
 * callbacks, so nothing here waits on a result before returning.
 */
package app.dev.watermark.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.dev.watermark.state.AppState;
import app.dev.watermark.network.api.FirestoreApi;
import app.dev.watermark.network.api.fcm.FcmApi;
import app.callback2.ResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.logomaker.ff.gs.R;

public class InvitationHelper {
    /**
     * One FirestoreApi instance shared by every static method here.
     */
    private static FirestoreApi userService = new FirestoreApi();

    /**
     * Package-visible entry that forwards to createNewUser; the deep-link fallbacks and
     * checkReceiver call it.
     */
    static void createUser() {
        createNewUser();
    }

    private static void checkReceiver(String receiverId, String senderId) {
        Log.i("invitation", "checkReceiver: " + receiverId);
        // The existence check is keyed by AppState.languageCode, not by receiverId; receiverId is
        // used only for sendInvitation.
        userService.checkUserExists(AppState.languageCode, new ResultCallback<Boolean>() {
            @Override
            public void onFail(String error) {
                Log.i("invitation", error);
            }

            @Override
            public void onSuccess(Boolean isExist) {
                // An existing record only shows an error toast; no notification or invitation is
                // sent.
                if (isExist) {
                    Log.i("invitation", "success: user da ton tai ");
                    Toast.makeText(AppState.appContext, AppState.appContext.getString(R.string.invite_receiver_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.i("invitation", "success: user khong ton tai ");
                    Toast.makeText(AppState.appContext, AppState.appContext.getString(R.string.invite_receiver), Toast.LENGTH_SHORT).show();
                    // createUser starts its own second existence check, while the notification and
                    // invitation below are sent at once without waiting for it.
                    createUser();
                    Log.i("invitation", "add success, push notify now");
                    FcmApi fcmApi = new FcmApi();
                    fcmApi.sendShareNotification(senderId);
                    // A failure is only logged and success is ignored, so the caller never learns
                    // the outcome.
                    userService.sendInvitation(receiverId, new ResultCallback<Boolean>() {
                        @Override
                        public void onFail(String error) {
                            Log.i("invitation", "add fail");
                        }

                        @Override
                        public void onSuccess(Boolean data) {
                            // DO NOTHING
                        }
                    });
                }
            }
        });
    }

    public static void shareInviteLink(Activity activity) {
        // handleReceiverIntent splits this payload on "!", so a language code or name containing
        // "!" would shift the fields it reads.
        String data = "share" + "!" + AppState.languageCode + "!" + AppState.languageName;

        // The complete listener is bound to the activity, so the Tasks API drops it when that
        // activity stops and a late result is not delivered.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://invite.example/?link=http://share.example/" + data + "&apn=com.TTT.logomaker.logocreator.generator.designer&"))
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // getResult is read only after isSuccessful because it throws on a
                            // failed task; failures are otherwise ignored, as in the empty
                            // listener below.
                            Uri shortLink = task.getResult().getShortLink();
                            NetworkUtils.shareLink(shortLink.toString());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    private static void createNewUser() {
        Log.i("invitation", "createNewUser: " + AppState.languageCode);
        userService.checkUserExists(AppState.languageCode, new ResultCallback<Boolean>() {
            @Override
            public void onFail(String error) {

            }

            @Override
            public void onSuccess(Boolean isExist) {
                // Only a missing record triggers updateFcmToken; an existing record or a lookup
                // failure does nothing.
                if (!isExist) {
                    userService.updateFcmToken();
                }
            }
        });
    }

    public static void handleReceiverIntent(Intent receiverIntent) {
        Log.i("invitation", "receiverIntent: ");
        // With no intent there is no link to read, so user setup runs directly.
        if (receiverIntent == null) {
            createNewUser();
        }
        else {
            Log.i("invitation", "receiverIntent: not null");
            FirebaseDynamicLinks.getInstance().getDynamicLink(receiverIntent).addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                    String msg;
                    // The data is null when the intent carried no dynamic link, which is handled
                    // like the failure case.
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        // Example: the payload "share!en!English" splits into type "share",
                        // receiverId "en" and senderId "English", which are the code and name
                        // shareInviteLink writes.
                        String data = deepLink.toString().replace("http://share.example/", "");

                        // A payload with fewer than three "!"-separated fields falls back to
                        // createUser, and only type "share" triggers checkReceiver.
                        String[] fields = data.split("!");
                        if (fields.length >= 3) {
                            String dataType = fields[0];
                            String receiverId = fields[1];
                            String senderId = fields[2];

                            // A payload of three or more fields with any other type does nothing
                            // beyond the log below.
                            if (dataType.equals("share")) {
                                checkReceiver(receiverId, senderId);
                            }
                        }
                        else {
                            createUser();
                        }
                        msg = "onSuccess: " + data;
                    }
                    else {
                        createUser();
                        msg = "onSuccess: no deeplink";
                    }

                    Log.i("invitation", msg);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    createUser();
                    Log.i("invitation", "onFailure:" + e.getMessage());
                }
            });
        }
    }
}
