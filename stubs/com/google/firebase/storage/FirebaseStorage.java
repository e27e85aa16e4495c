// Stand-in for Firebase Storage (not served here): buckets are folders under a local root directory.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;
import java.io.File;

/**
 * Objects live in {@code <root>/<bucket>/<path>}. Stand-in only API (no such member in the real SDK):
 * {@code FirebaseStorage.setRootDirectory(File)}; the default root is {@code <java.io.tmpdir>/firebase-storage}.
 */
public class FirebaseStorage {
    private static volatile File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    /** the bucket of the default FirebaseApp's options */
    public static FirebaseStorage getInstance() {
        String bucket = null;
        try {
            bucket = FirebaseApp.getInstance().getOptions().getStorageBucket();
        } catch (IllegalStateException notInitialized) {
            // no default app: the "default" bucket
        }
        return getInstance("gs://" + bucket);
    }

    /** url: gs://bucket */
    public static FirebaseStorage getInstance(String url) {
        String bucket = url.replaceFirst("^gs://", "").replaceAll("/+$", "");
        return new FirebaseStorage(bucket.isEmpty() || bucket.equals("null") ? "default" : bucket);
    }

    public static void setRootDirectory(File directory) {
        root = directory;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String path) {
        return getReference().child(path);
    }

    String getBucket() {
        return bucket;
    }

    File fileAt(String path) {
        return new File(new File(root, bucket), path);
    }
}
