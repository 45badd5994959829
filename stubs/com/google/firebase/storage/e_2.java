// Stand-in for Firebase Storage (obfuscated name e_2; FirebaseStorage is the same under its real
// name): files are kept in a folder on this machine, not the real SDK.
package com.google.firebase.storage;

public class e_2 {

    /** getReference(): the root of the storage folder. */
    public StorageReference f() {
        return new StorageReference("");
    }
}
