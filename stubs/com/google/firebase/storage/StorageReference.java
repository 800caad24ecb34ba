package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for a Cloud Storage reference: getBytes reads ROOT/BUCKET/PATH from local disk.
 * Written for this project, not the SDK's code.
 */
public final class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /**
     * Returns an already finished task, unlike the SDK, which downloads asynchronously and reports
     * a missing object as StorageException, not FileNotFoundException.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = new File(new File(System.getProperty("storage.root", "storage"), bucket), path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object not found: " + file));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("Object larger than " + maxDownloadSizeBytes + " bytes"));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
