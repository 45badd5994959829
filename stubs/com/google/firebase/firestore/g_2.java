// Stand-in for Cloud Firestore's DocumentReference (obfuscated name g_2), backed by the in-memory
// database m; not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class g_2 {

    final m db;
    final String path;

    g_2(m db, String path) {
        this.db = db;
        this.path = path;
    }

    /** collection(path): a subcollection of this document. */
    public b_2 a(String collectionPath) {
        return new b_2(db, m.path(path + "/" + collectionPath));
    }

    public b_2 collection(String collectionPath) {
        return a(collectionPath);
    }

    /** set(data): replaces the document. */
    public Task<Void> a(Map<String, Object> data) {
        return db.a().a(this, (Object) data).a();
    }

    /** delete(): removes the document (a missing one is no error); subcollections stay. */
    public Task<Void> a() {
        return db.a().delete(this).a();
    }

    /** get(): a snapshot, which does not exist when the document is missing. */
    public Task<h> b() {
        return Tasks.forResult(new h(path, db.read(path)));
    }

    /** getPath(). */
    public String e() {
        return path;
    }
}
