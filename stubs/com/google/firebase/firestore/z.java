// Stand-in for Cloud Firestore's QueryDocumentSnapshot under its obfuscated name z; not the real
// SDK.
package com.google.firebase.firestore;

import java.util.Map;

public class z extends QueryDocumentSnapshot {

    z(String path, Map<String, Object> data) {
        super(path, data);
    }

    /** getData(). */
    public Map<String, Object> b() {
        return getData();
    }
}
