package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;

import java.io.File;

/**
 * Connectivity check and the files of downloaded items, kept under the app's files folder.
 */
public class DownloadUtils {

    private final Context context;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Downloads url from Firebase Storage into getFile(context, folder, name, extension).
     */
    public void downloadFile(String url, String folder, String name, String extension,
                             OnSuccessListener<FileDownloadTask.TaskSnapshot> onSuccessListener,
                             OnFailureListener onFailureListener,
                             OnProgressListener<FileDownloadTask.TaskSnapshot> onProgressListener) {
        FileDownloadTask task = FirebaseStorage.getInstance().getReferenceFromUrl(url).getFile(getFile(context, folder, name, extension));
        task.addOnSuccessListener(onSuccessListener);
        task.addOnFailureListener(onFailureListener);
        task.addOnProgressListener(onProgressListener);
    }

    /**
     * The folder is created if it is missing.
     */
    public File getFile(Context context, String folder, String name, String extension) {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        return new File(dir, name + "." + extension);
    }

    /**
     * A null path or a file that is not there is ignored.
     */
    public void deleteFile(String path) {
        if (path != null) new File(path).delete();
    }
}
