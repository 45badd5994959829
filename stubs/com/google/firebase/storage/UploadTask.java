// Stand-in for Firebase Storage's UploadTask: copies a file into the local storage folder, not
// the real SDK.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The copy runs on the main looper after the caller has added its listeners: progress is
 * reported after each 64 KB chunk, then success (or failure) follows.
 */
public class UploadTask {

    /** A task snapshot: bytes transferred so far, of the total. */
    public static class TaskSnapshot {

        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }

    private final TaskCompletionSource<TaskSnapshot> result = new TaskCompletionSource<>();
    private final List<OnProgressListener<TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(File source, File target) {
        // The whole copy runs on the main thread, where the SDK uploads in the background; a large
        // file blocks it.
        new Handler(Looper.getMainLooper()).post(() -> upload(source, target));
    }

    private void upload(File source, File target) {
        long total = source.length();
        long done = 0;
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                for (OnProgressListener<TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(new TaskSnapshot(done, total));
                }
            }
        } catch (IOException e) {
            // A read or write error fails the task with the IOException itself, not a
            // StorageException as in the SDK.
            result.setException(e);
            return;
        }
        result.setResult(new TaskSnapshot(done, total));
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        result.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        result.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }
}
