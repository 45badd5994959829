// Stand-in for Firebase Auth: no sign-in service, signing in makes a guest user with a new uid;
// not the real SDK.
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in as a new guest (anonymous) user. */
    public FirebaseUser signInAsGuest() {
        // Synchronous, unlike the SDK's signInAnonymously, which returns a Task.
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
