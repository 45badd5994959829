// Stand-in for Cloud Firestore's QuerySnapshot (obfuscated name a0): the documents of a
// collection of the in-memory database m; not the real SDK.
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class a0 implements Iterable<z> {

    private final List<z> documents;

    a0(List<z> documents) {
        this.documents = documents;
    }

    @Override
    public Iterator<z> iterator() {
        return documents.iterator();
    }

    public int size() {
        return documents.size();
    }
}
