package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Cloud Firestore document reference: set() keeps a copy in memory and succeeds
 * at once; getData() (not in the real SDK) reads it back. Written for this project, not the SDK's code.
 */
public final class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<Void> set(Map<String, Object> data) {
        firestore.documents.put(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    /** Returns a copy of the stored document, or null when none was written. */
    public Map<String, Object> getData() {
        Map<String, Object> data = firestore.documents.get(path);
        return data == null ? null : new HashMap<>(data);
    }
}
