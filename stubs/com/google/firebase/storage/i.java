// Stand-in for Firebase Storage's OnProgressListener (obfuscated name i); not the real SDK.
package com.google.firebase.storage;

public interface i<T> {

    /** onProgress(snapshot). */
    void a(T snapshot);
}
