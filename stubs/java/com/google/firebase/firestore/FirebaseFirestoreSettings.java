// Stand-in for Cloud Firestore's FirebaseFirestoreSettings (the in-process store keeps nothing on disk).
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    private FirebaseFirestoreSettings() {
    }

    public static class Builder {
        public Builder setPersistenceEnabled(boolean enabled) {
            // The flag is ignored here; in Firestore it turns the disk cache on or off.
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
