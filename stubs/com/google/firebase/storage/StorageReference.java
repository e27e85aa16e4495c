// Stand-in for Firebase Storage (not served here): the path of one object in a local bucket folder; an upload
// to <folder>/original/<name> also makes the copies the storage service would make, and marks the check-in photo
// or chat media naming it completed in Firestore, as that service does.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.io.File;

public class StorageReference implements Comparable<StorageReference> {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(storage, joined);
    }

    public StorageReference getParent() {
        if (path.isEmpty()) return null;
        int slash = path.lastIndexOf('/');
        return new StorageReference(storage, slash < 0 ? "" : path.substring(0, slash));
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return "/" + path;
    }

    public String getBucket() {
        return storage.getBucket();
    }

    /**
     * copies a file:// Uri (or a plain path) into the bucket folder; other Uris fail. As the project's storage
     * service does, an upload to {@code <folder>/original/<name>} is copied to {@code <folder>/<name>} and
     * {@code <folder>/square/<name>}, where the app reads it.
     */
    public UploadTask putFile(Uri uri) {
        String scheme = uri.getScheme();
        File source = scheme == null || scheme.equals("file") ? new File(uri.getPath()) : null;
        UploadTask task = new UploadTask(source, storage.fileAt(path));
        int at = path.lastIndexOf("/original/");
        if (task.isSuccessful() && at >= 0) {
            String folder = path.substring(0, at + 1), name = path.substring(at + "/original/".length());
            new UploadTask(storage.fileAt(path), storage.fileAt(folder + name));
            new UploadTask(storage.fileAt(path), storage.fileAt(folder + "square/" + name));
            markCompleted(folder, name);
        }
        return task;
    }

    /**
     * marks completed what names the uploaded file: {@code photos.<side>.completed} of a check-in whose
     * {@code photos.identifier} is the rest of {@code check_in/original/<side>_<identifier>}, and
     * {@code media.completed} of a chat message whose {@code media.identifier} is the name in {@code chat/original/}
     */
    private static void markCompleted(String folder, String name) {
        int cut = name.indexOf('_');
        if (folder.equals("check_in/") && cut > 0) {
            markCompleted("checkins", "photos.identifier", name.substring(cut + 1), "photos." + name.substring(0, cut) + ".completed");
        } else if (folder.equals("chat/")) {
            markCompleted("messages", "media.identifier", name, "media.completed");
        }
    }

    private static void markCompleted(String collection, String field, String value, String completed) {
        for (DocumentSnapshot user : FirebaseFirestore.getInstance().collection("user_profiles").get().getResult().getDocuments()) {
            for (DocumentSnapshot doc : user.getReference().collection(collection).whereEqualTo(field, value).get().getResult().getDocuments()) {
                doc.getReference().update(completed, true);
            }
        }
    }

    /** fails when the object does not exist */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(storage.fileAt(path), destinationFile);
    }

    public Task<Void> delete() {
        return storage.fileAt(path).delete() ? Tasks.forResult(null)
                : Tasks.forException(new FirebaseException("Object does not exist at location: " + this));
    }

    @Override
    public int compareTo(StorageReference other) {
        return toString().compareTo(other.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + storage.getBucket() + "/" + path;
    }
}
