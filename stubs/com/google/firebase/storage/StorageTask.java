// Stand-in for Firebase Storage (not served here): a file transfer, run when it is made, in chunks that report progress; a Task of its last snapshot.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Runs the whole copy synchronously when the task is built, unlike Firebase Storage, whose
 * transfers run in the background and report progress while they run, so a task here is already
 * complete once it is returned. Its result, failure and listeners all come from one
 * TaskCompletionSource.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {
    private final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();
    private ResultT lastSnapshot;

    /** the byte counts of a transfer, as both tasks' snapshots report them */
    public static class SnapshotBase {
        private final long bytesTransferred;
        private final long totalByteCount;

        SnapshotBase(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    /** makes the snapshot for a byte count */
    abstract ResultT snapshot(long bytesTransferred, long totalByteCount);

    /** copies from to to (creating to's folder) and completes with the last snapshot */
    void transfer(File from, File to) {
        if (from == null || !from.isFile()) {
            source.setException(new FirebaseException("No file to transfer at " + from));
            return;
        }
        long total = from.length(), done = 0;
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[256 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                lastSnapshot = snapshot(done, total);
            }
        } catch (IOException e) {
            source.setException(new FirebaseException("Transfer failed: " + e.getMessage(), e));
            return;
        }
        lastSnapshot = snapshot(done, total);
        source.setResult(lastSnapshot);
    }

    /** the listener gets the latest progress, on the main thread */
    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        ResultT snapshot = lastSnapshot;
        // A listener added here gets only the snapshot that already exists and is never called
        // again, whereas Firebase keeps calling it on each later progress event.
        if (snapshot == null) return this;
        Looper main = Looper.getMainLooper();
        // With no main looper, the listener runs at once on the caller's thread rather than on the
        // main thread.
        if (main == null) listener.onProgress(snapshot);
        else new Handler(main).post(() -> listener.onProgress(snapshot));
        return this;
    }

    /** false once the transfer is over, as it always is here */
    public boolean cancel() {
        // Always false, where Firebase returns true when it cancels a running task.
        return false;
    }

    private Task<ResultT> task() {
        return source.getTask();
    }

    @Override
    public boolean isComplete() {
        return task().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task().isCanceled();
    }

    @Override
    public ResultT getResult() {
        return task().getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return task().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task().getException();
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        task().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        task().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        task().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        task().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        task().addOnCompleteListener(listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(Executor executor, OnCompleteListener<ResultT> listener) {
        task().addOnCompleteListener(executor, listener);
        return this;
    }
}
