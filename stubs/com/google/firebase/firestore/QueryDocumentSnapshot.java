// Stand-in for Cloud Firestore's QueryDocumentSnapshot (a document of a collection read from the
// in-memory database FirebaseFirestore); not the real SDK.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String path, Map<String, Object> data) {
        super(path, data);
    }
}
