// Stand-in for Cloud Firestore: no database service here; a working in-process document store
// (documents by path, set, get, collection listing). One store per Application, so each
// Robolectric test starts empty. Results come as completed Tasks (listeners run on the main looper).
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final Application app;
    /** Document path ("user/abc", "invitation/a/invited_user/b") to its fields. */
    final Map<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseFirestore getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    /** The in-process store has nothing to configure. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
