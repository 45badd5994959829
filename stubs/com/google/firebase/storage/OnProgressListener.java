// Stand-in for Firebase Storage's OnProgressListener; not the real SDK.
package com.google.firebase.storage;

public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}
