// Stand-in for Cloud Firestore's DocumentReference, over FirebaseFirestore's in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        // This is joined on without a check; Firestore throws IllegalArgumentException when the
        // result is not a collection path, which has an odd number of segments.
        return new CollectionReference(store, path + "/" + collectionPath);
    }

    /** Replaces the document's fields with a copy of data. */
    public Task<Void> set(Map<String, Object> data) {
        synchronized (store) {
            store.documents.put(path, new HashMap<>(data));
        }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data;
        synchronized (store) {
            data = store.documents.get(path);
        }
        return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
    }
}
