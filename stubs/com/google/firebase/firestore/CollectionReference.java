// Stand-in for Cloud Firestore's CollectionReference, backed by the in-memory database
// FirebaseFirestore; not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference {

    final FirebaseFirestore db;
    final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** A document in this collection. */
    public DocumentReference document(String documentPath) {
        // Unlike the SDK, nothing checks that the path has an even segment count.
        return new DocumentReference(db, FirebaseFirestore.path(path + "/" + documentPath));
    }

    /** The documents of this collection, ordered by id. */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(db.query(path)));
    }
}
