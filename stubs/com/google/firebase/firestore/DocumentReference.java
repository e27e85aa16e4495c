// Stand-in for Firebase Firestore (not served here): the path of one document in the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    /** the only field, so that a reference survives Gson round trips of getData() maps */
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    private static FirebaseFirestore firestore() {
        return FirebaseFirestore.getInstance();
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore(), FirebaseFirestore.checkPath(path + "/" + collectionPath, true));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, firestore().read(path)));
    }

    public Task<Void> set(Object data) {
        firestore().set(path, storedMap(data), false);
        return Tasks.forResult(null);
    }

    /**
     * The options are ignored and every call is a full merge in this stub, whereas the library's
     * SetOptions.mergeFields writes only the named fields.
     */
    public Task<Void> set(Object data, SetOptions options) {
        firestore().set(path, storedMap(data), true);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) fields.put(e.getKey(), Mapper.toStore(e.getValue()));
        try {
            firestore().update(path, fields);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // A trailing field with no value after it is dropped without error in this stub; the
        // library throws IllegalArgumentException when the arguments do not pair up.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        return update(data);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        final DocumentReference self = this;
        return firestore().watch(new FirebaseFirestore.Watch() {
            private Map<String, Object> last;

            @Override
            void refresh(boolean first) {
                Map<String, Object> data = firestore().read(path);
                if (!first && (data == null ? last == null : data.equals(last))) return;
                last = data;
                DocumentSnapshot snapshot = new DocumentSnapshot(self, data);
                FirebaseFirestore.onMain(() -> {
                    if (!removed) listener.onEvent(snapshot, null);
                });
            }
        });
    }

    private static Map<String, Object> storedMap(Object data) {
        Object stored = Mapper.toStore(data);
        if (!(stored instanceof Map)) throw new IllegalArgumentException("Invalid document data: " + data);
        return (Map<String, Object>) stored;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
