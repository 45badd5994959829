// Stand-in for Firebase Storage: files are kept in a folder on this machine
// (java.io.tmpdir/firebase-storage unless set), not the real SDK.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    static File folder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Where the stored files are kept. */
    public static void setStorageFolder(File storageFolder) {
        folder = storageFolder;
    }

    /** The root of the storage folder. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
