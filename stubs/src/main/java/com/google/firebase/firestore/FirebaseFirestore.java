// Stand-in for Firebase Firestore (not served on Maven Central): the members the app calls. Documents come from a
// local JSON file named by the system property "firestore.data" (default stubs/data/firestore.json), shaped
// {"Collection":{"docId":{field:value,...},...},...}.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private FirebaseFirestoreSettings settings;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
