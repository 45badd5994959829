// Stand-in for Cloud Firestore's WriteBatch (obfuscated name i0) on the in-memory database m;
// not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Writes are kept until a() commits them all together; one failing write fails them all. */
public class i0 {

    interface Write {
        void apply(Map<String, Map<String, Object>> docs) throws Exception;
    }

    private final m db;
    private final List<Write> writes = new ArrayList<>();

    i0(m db) {
        this.db = db;
    }

    /** set(doc, data): replaces the document with the data map. */
    @SuppressWarnings("unchecked")
    public i0 a(g_2 doc, Object data) {
        Map<String, Object> value = m.copy((Map<String, Object>) data);
        writes.add(docs -> docs.put(doc.path, value));
        return this;
    }

    /** update(doc, fields): changes the given fields; fails when the document is missing. */
    public i0 a(g_2 doc, Map<String, Object> fields) {
        Map<String, Object> value = m.copy(fields);
        writes.add(docs -> {
            Map<String, Object> old = docs.get(doc.path);
            if (old == null) {
                throw new IllegalStateException("NOT_FOUND: No document to update: " + doc.path);
            }
            Map<String, Object> updated = new HashMap<>(old);
            updated.putAll(value);
            docs.put(doc.path, updated);
        });
        return this;
    }

    /** update(doc, field, value, moreFieldsAndValues...). */
    public i0 a(g_2 doc, String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(field, value);
        for (int k = 0; k + 1 < moreFieldsAndValues.length; k += 2) {
            fields.put((String) moreFieldsAndValues[k], moreFieldsAndValues[k + 1]);
        }
        return a(doc, fields);
    }

    i0 delete(g_2 doc) {
        writes.add(docs -> docs.remove(doc.path));
        return this;
    }

    /** commit(). */
    public Task<Void> a() {
        try {
            db.apply(writes);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
