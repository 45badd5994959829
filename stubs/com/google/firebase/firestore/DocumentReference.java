// Stand-in for Cloud Firestore's DocumentReference, backed by the in-memory database
// FirebaseFirestore; not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** A subcollection of this document. */
    public CollectionReference collection(String collectionPath) {
        // No segment count check here; the SDK rejects a path that does not name a collection.
        return new CollectionReference(db, FirebaseFirestore.path(path + "/" + collectionPath));
    }

    /** Replaces the document. */
    public Task<Void> set(Map<String, Object> data) {
        return db.batch().set(this, data).commit();
    }

    /** Removes the document (a missing one is no error); subcollections stay. */
    public Task<Void> delete() {
        return db.batch().delete(this).commit();
    }

    /** A snapshot, which does not exist when the document is missing. */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(path, db.read(path)));
    }

    public String getPath() {
        return path;
    }
}
