// Stand-in for Cloud Firestore's CollectionReference (obfuscated name b_2), backed by the
// in-memory database m; not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class b_2 {

    final m db;
    final String path;

    b_2(m db, String path) {
        this.db = db;
        this.path = path;
    }

    /** document(path): a document in this collection. */
    public g_2 a(String documentPath) {
        return new g_2(db, m.path(path + "/" + documentPath));
    }

    public g_2 document(String documentPath) {
        return a(documentPath);
    }

    /** get(): the documents of this collection, ordered by id. */
    public Task<a0> a() {
        return Tasks.forResult(new a0(db.query(path)));
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(db.query(path)));
    }
}
