package com.google.firebase.firestore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Cloud Firestore: one instance per process keeping written documents in memory,
 * keyed by "collection/document". No network. Written for this project, not the SDK's code.
 */
public final class FirebaseFirestore {

    private static FirebaseFirestore instance;

    final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
