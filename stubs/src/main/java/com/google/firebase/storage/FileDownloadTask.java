// Stand-in for Firebase Storage's FileDownloadTask (not served on Maven Central): downloads a URL into a file with
// HttpURLConnection on a background thread; progress (real byte counts), success and failure reach the listeners on
// the main thread. Listeners added after the end still hear the outcome.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a Task here: unlike Firebase Storage's FileDownloadTask, which is a cancellable, pausable
 * Task with completion listeners and continuations, this offers only the three listener methods
 * below.
 */
public class FileDownloadTask {
    public static class TaskSnapshot {
        private final long bytesTransferred, totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** -1 when the server does not say the size. */
        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    // Touched on the main thread only.
    private TaskSnapshot result;
    private Exception failure;

    FileDownloadTask(String url, File destination) {
        new Thread(() -> download(url, destination), "storage-download").start();
    }

    private void download(String url, File destination) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() / 100 != 2)
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                long total = connection.getContentLengthLong(), done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        TaskSnapshot progress = new TaskSnapshot(done += n, total);
                        main.post(() -> {
                            for (OnProgressListener<? super TaskSnapshot> l : progressListeners) l.onProgress(progress);
                        });
                    }
                }
                TaskSnapshot snapshot = new TaskSnapshot(done, total);
                main.post(() -> {
                    result = snapshot;
                    for (OnSuccessListener<? super TaskSnapshot> l : successListeners) l.onSuccess(snapshot);
                });
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            main.post(() -> {
                failure = e;
                for (OnFailureListener l : failureListeners) l.onFailure(e);
            });
        }
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        if (result != null) main.post(() -> listener.onSuccess(result));
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (failure != null) main.post(() -> listener.onFailure(failure));
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }
}
