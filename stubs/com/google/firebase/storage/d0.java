// Stand-in for Firebase Storage's UploadTask (obfuscated name d0): copies a file into the local
// storage folder, not the real SDK.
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
public class d0 {

    private final TaskCompletionSource<l0.b_2> result = new TaskCompletionSource<>();
    private final List<i<l0.b_2>> progressListeners = new ArrayList<>();

    d0(File source, File target) {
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
                for (i<l0.b_2> listener : progressListeners) {
                    listener.a(new l0.b_2(done, total));
                }
            }
        } catch (IOException e) {
            result.setException(e);
            return;
        }
        result.setResult(new l0.b_2(done, total));
    }

    /** addOnSuccessListener. */
    public d0 addOnSuccessListener_3(OnSuccessListener<? super l0.b_2> listener) {
        result.getTask().addOnSuccessListener(listener);
        return this;
    }

    /** addOnFailureListener. */
    public d0 addOnFailureListener_3(OnFailureListener listener) {
        result.getTask().addOnFailureListener(listener);
        return this;
    }

    /** addOnProgressListener. */
    public d0 a(i<l0.b_2> listener) {
        progressListeners.add(listener);
        return this;
    }
}
