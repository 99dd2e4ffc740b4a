/*
 * Wraps Firestore reads and writes for invitations and user records, each issued asynchronously
 * with the result passed to a ResultCallback or only logged. The constructor turns on local
 * persistence for the shared FirebaseFirestore instance before any request is made. Invitation
 * documents live under invitation/{id}/invited_user/{id}, and sendInvitation and countInvitations
 * both fill one of those ids from AppState.languageCode. User documents live under user/{id}. No
 * method blocks, and every result arrives on a Firestore task listener.
 */
package app.dev.watermark.network.api;

import android.util.Log;

import androidx.annotation.NonNull;

import app.dev.watermark.state.AppState;

import app.callback2.ResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.Map;

public class FirestoreApi {
    /**
     * getInstance returns the default app's shared instance, so the settings applied in the
     * constructor affect every other user of it. Firestore rejects new settings once the instance
     * has started, so building another FirestoreApi after a query has run can throw.
     */
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    public FirestoreApi() {
        FirebaseFirestoreSettings.Builder settingsBuilder = new FirebaseFirestoreSettings.Builder();
        // Persistence keeps a local cache, so reads can be served and writes queued while offline.
        settingsBuilder.setPersistenceEnabled(true);

        FirebaseFirestoreSettings settings = settingsBuilder.build();
        firestore.setFirestoreSettings(settings);
    }

    /**
     * Writes {status: invited} under invitation/{codeUser}/invited_user/{AppState.languageCode}.
     * set replaces any document with the same id, so inviting twice leaves one document. A null
     * callback is allowed and simply skipped.
     */
    public void sendInvitation(String codeUser, ResultCallback<Boolean> callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("status", "invited");

        firestore.collection("invitation")
                .document(codeUser)
                .collection("invited_user")
                .document(AppState.languageCode)
                .set(data)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Overwrites user/{AppState.languageCode} with a single token_fcm field holding
     * AppState.languageName. Because set does not merge, any other fields on that document are
     * dropped. The outcome is only logged under tag userApi, so callers never learn of a failure.
     */
    public void updateFcmToken() {
        Map<String, Object> data = new HashMap<>();
        data.put("token_fcm", AppState.languageName);

        firestore.collection("user")
                .document(AppState.languageCode)
                .set(data)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i("userApi", "DocumentSnapshot successfully written!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.i("userApi", "Error writing document", e);
                    }
                });
    }

    /**
     * Counts the documents in invitation/{AppState.languageCode}/invited_user, so an empty
     * collection yields 0. Unlike sendInvitation, this method needs a non-null callback.
     */
    public void countInvitations(ResultCallback<Integer> callback) {
        firestore
                .collection("invitation")
                .document(AppState.languageCode)
                .collection("invited_user")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            int count = 0;
                            // The QuerySnapshot iterates over its documents, so three invited
                            // users give a count of 3.
                            for (QueryDocumentSnapshot ignored : task.getResult()) {
                                count = count + 1;
                            }

                            callback.onSuccess(count);
                        } else {
                            callback.onFail("error");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        callback.onFail(e.getMessage());
                    }
                });
    }

    /**
     * Reports true or false by whether user/{userId} exists, or onFail("error") when the read
     * itself failed. The callback must be non-null. With persistence on, a read made offline may
     * be answered from the local cache.
     */
    public void checkUserExists(String userId, ResultCallback<Boolean> callback) {
        firestore.collection("user").document(userId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    if (task.getResult().exists()) {
                        callback.onSuccess(true);
                    } else {
                        callback.onSuccess(false);
                    }
                } else {
                    callback.onFail("error");
                }
            }
        });
    }
}
