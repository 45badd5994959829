// Stand-in for Firebase Storage's StorageReference: a path in the local storage folder (see
// FirebaseStorage), not the real SDK.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder builder = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                builder.append(builder.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new StorageReference(builder.toString());
    }

    /** Copies the file here; the upload runs on the main looper. */
    public UploadTask putFile(Uri fileUri) {
        return new UploadTask(new File(fileUri.getPath()), file());
    }

    /** The file's bytes; fails when it is missing or larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(notFound());
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded."));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** A file Uri of the stored file. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.forException(notFound());
    }

    public Task<Void> delete() {
        File file = file();
        return file.isFile() && file.delete() ? Tasks.forResult(null) : Tasks.forException(notFound());
    }

    private File file() {
        return new File(FirebaseStorage.folder, path);
    }

    private Exception notFound() {
        // The SDK fails with StorageException (code OBJECT_NOT_FOUND), so a check for that type
        // never matches here.
        return new FileNotFoundException("Object does not exist at location: " + path);
    }
}
