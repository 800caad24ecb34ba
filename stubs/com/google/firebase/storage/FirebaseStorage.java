package com.google.firebase.storage;

/**
 * Stand-in for Cloud Storage: gs://BUCKET/PATH maps to the local file ROOT/BUCKET/PATH, ROOT
 * being the system property "storage.root" (default "storage"). No network.
 * Written for this project, not the SDK's code.
 */
public final class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// URL: " + url);
        }
        String rest = url.substring(5);
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        if (bucket.isEmpty()) {
            throw new IllegalArgumentException("No bucket in: " + url);
        }
        return new StorageReference(bucket, slash < 0 ? "" : rest.substring(slash + 1));
    }
}
