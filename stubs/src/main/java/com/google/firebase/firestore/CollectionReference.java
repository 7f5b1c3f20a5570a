// Stand-in for Firebase Firestore's CollectionReference (not served on Maven Central): a query over a whole collection.
package com.google.firebase.firestore;

import java.util.Collections;

public class CollectionReference extends Query {
    CollectionReference(String collection) {
        super(collection, Collections.emptyList(), Collections.emptyList());
    }
}
