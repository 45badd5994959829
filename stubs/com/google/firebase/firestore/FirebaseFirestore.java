// Stand-in for Cloud Firestore's database: a small in-memory document database, not the real SDK.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One in-memory store of documents. Each named instance is a separate store; results are
 * completed Tasks, so their listeners run on the main looper as with the real SDK.
 */
public class FirebaseFirestore {

    private static final Map<String, FirebaseFirestore> INSTANCES = new HashMap<>();

    /** Documents by full path ("col/doc/col/doc"), sorted so that a collection lists by id. */
    private TreeMap<String, Map<String, Object>> docs = new TreeMap<>();

    /** The default database. */
    public static FirebaseFirestore getInstance() {
        return getInstance("(default)");
    }

    /** A separate database with its own documents. */
    public static synchronized FirebaseFirestore getInstance(String name) {
        FirebaseFirestore db = INSTANCES.get(name);
        if (db == null) {
            db = new FirebaseFirestore();
            INSTANCES.put(name, db);
        }
        return db;
    }

    /** Empties every database (tests call it between runs). */
    public static synchronized void clearAll() {
        for (FirebaseFirestore db : INSTANCES.values()) {
            synchronized (db) {
                db.docs = new TreeMap<>();
            }
        }
    }

    /** The collection at a slash-separated path. */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, path(collectionPath));
    }

    /** The document at a slash-separated path. */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, path(documentPath));
    }

    /** A new write batch. */
    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** "/a//b/" becomes "a/b". */
    static String path(String path) {
        // Empty segments are dropped here, whereas the SDK rejects a path containing "//".
        StringBuilder builder = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                builder.append(builder.length() > 0 ? "/" : "").append(segment);
            }
        }
        return builder.toString();
    }

    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> data = docs.get(documentPath);
        return data == null ? null : copy(data);
    }

    /** The documents directly in a collection, by id. */
    synchronized List<QueryDocumentSnapshot> query(String collectionPath) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : docs.tailMap(prefix).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                break;
            }
            if (entry.getKey().indexOf('/', prefix.length()) < 0) {
                result.add(new QueryDocumentSnapshot(entry.getKey(), copy(entry.getValue())));
            }
        }
        return result;
    }

    /** Applies the writes all together, or none of them when one fails. */
    synchronized void apply(List<WriteBatch.Write> writes) throws Exception {
        TreeMap<String, Map<String, Object>> next = new TreeMap<>(docs);
        for (WriteBatch.Write write : writes) {
            write.apply(next);
        }
        docs = next;
    }

    /** Values are stored by value: maps and lists are copied. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings, where the SDK rejects maps with non-string keys.
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return (T) map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return (T) list;
        }
        // Other values are kept as given, so an Integer reads back as an Integer; the SDK returns
        // whole numbers as Long.
        return value;
    }
}
