// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document of the in-memory
// database FirebaseFirestore; not the real SDK.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** The value, or null when the field or the document is missing. */
    public Object get(String field) {
        // A dotted name is one plain key here, whereas the SDK reads "a.b" as a nested field.
        return data == null ? null : data.get(field);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The fields, or null when the document is missing. */
    public Map<String, Object> getData() {
        return data;
    }

    /** Any stored number, as a Long (the real SDK stores integers as Long). */
    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }
}
