// Stand-in for Cloud Firestore's WriteBatch on the in-memory database FirebaseFirestore; not the
// real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Writes are kept until commit() applies them all together; one failing write fails them all. */
public class WriteBatch {

    interface Write {
        void apply(Map<String, Map<String, Object>> docs) throws Exception;
    }

    private final FirebaseFirestore db;
    private final List<Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    /** Replaces the document with the data map. */
    @SuppressWarnings("unchecked")
    public WriteBatch set(DocumentReference doc, Object data) {
        // Only a Map works here: any other object fails this cast, where the SDK also maps plain
        // objects to fields.
        Map<String, Object> value = FirebaseFirestore.copy((Map<String, Object>) data);
        writes.add(docs -> docs.put(doc.path, value));
        return this;
    }

    /** Changes the given fields; fails when the document is missing. */
    public WriteBatch update(DocumentReference doc, Map<String, Object> fields) {
        Map<String, Object> value = FirebaseFirestore.copy(fields);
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

    public WriteBatch update(DocumentReference doc, String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(field, value);
        // An unpaired trailing name is skipped here, where the SDK throws
        // IllegalArgumentException.
        for (int k = 0; k + 1 < moreFieldsAndValues.length; k += 2) {
            fields.put((String) moreFieldsAndValues[k], moreFieldsAndValues[k + 1]);
        }
        return update(doc, fields);
    }

    WriteBatch delete(DocumentReference doc) {
        writes.add(docs -> docs.remove(doc.path));
        return this;
    }

    public Task<Void> commit() {
        try {
            db.apply(writes);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
