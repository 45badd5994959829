// Stand-in for Cloud Firestore's database (the first commit calls FirebaseFirestore by its
// obfuscated name m): a small in-memory document database, not the real SDK.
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
public class m {

    private static final Map<String, m> INSTANCES = new HashMap<>();

    /** Documents by full path ("col/doc/col/doc"), sorted so that a collection lists by id. */
    private TreeMap<String, Map<String, Object>> docs = new TreeMap<>();

    /** The default database. */
    public static m getInstance() {
        return getInstance("(default)");
    }

    /** A separate database with its own documents. */
    public static synchronized m getInstance(String name) {
        m db = INSTANCES.get(name);
        if (db == null) {
            db = new m();
            INSTANCES.put(name, db);
        }
        return db;
    }

    /** Empties every database (tests call it between runs). */
    public static synchronized void clearAll() {
        for (m db : INSTANCES.values()) {
            synchronized (db) {
                db.docs = new TreeMap<>();
            }
        }
    }

    /** collection(path): the collection at a slash-separated path. */
    public b_2 a(String collectionPath) {
        return new b_2(this, path(collectionPath));
    }

    public b_2 collection(String collectionPath) {
        return a(collectionPath);
    }

    /** document(path): the document at a slash-separated path. */
    public g_2 b(String documentPath) {
        return new g_2(this, path(documentPath));
    }

    /** batch(): a new write batch. */
    public i0 a() {
        return new i0(this);
    }

    /** "/a//b/" becomes "a/b". */
    static String path(String path) {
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
    synchronized List<z> query(String collectionPath) {
        List<z> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : docs.tailMap(prefix).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                break;
            }
            if (entry.getKey().indexOf('/', prefix.length()) < 0) {
                result.add(new z(entry.getKey(), copy(entry.getValue())));
            }
        }
        return result;
    }

    /** Applies the writes all together, or none of them when one fails. */
    synchronized void apply(List<i0.Write> writes) throws Exception {
        TreeMap<String, Map<String, Object>> next = new TreeMap<>(docs);
        for (i0.Write write : writes) {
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
        return value;
    }
}
