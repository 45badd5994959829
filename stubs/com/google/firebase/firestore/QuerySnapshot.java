// Stand-in for Cloud Firestore's QuerySnapshot under its real name (ReviewViewModel uses it); the
// same as a0, not the real SDK.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot extends a0 {

    QuerySnapshot(List<z> documents) {
        super(documents);
    }
}
