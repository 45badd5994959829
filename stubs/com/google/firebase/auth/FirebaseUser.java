// Stand-in for Firebase Auth's FirebaseUser: a guest user with only a uid; not the real SDK.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** A guest always is. */
    public boolean isAnonymous() {
        return true;
    }
}
