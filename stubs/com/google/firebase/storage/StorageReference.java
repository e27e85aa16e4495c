// Stand-in for Firebase Storage (not served here): the path of one object in a local bucket folder; an upload
// to <folder>/original/<name> also makes the copies the storage service would make.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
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
        }
        return task;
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
