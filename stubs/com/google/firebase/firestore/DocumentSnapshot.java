// Stand-in for Firebase Firestore (not served here): a copy of one document of the in-process store as it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    /** server timestamps are set when written, so every behaviour reads the stored time */
    public enum ServerTimestampBehavior { ESTIMATE }

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.COMMITTED;
    }

    /** the fields (a fresh copy), or null if the document does not exist */
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) Mapper.copy(data);
    }

    /** a field by dotted path, or null */
    public Object get(String field) {
        return data == null ? null : Mapper.copy(Query.field(data, field));
    }

    public Object get(String field, ServerTimestampBehavior behavior) {
        return get(field);
    }

    public <T> T get(String field, Class<T> valueType) {
        return (T) Mapper.convert(get(field), valueType);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.toObject(data, valueType);
    }
}
