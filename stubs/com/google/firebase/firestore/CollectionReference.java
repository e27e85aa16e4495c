// Stand-in for Firebase Firestore (not served here): a collection of the in-process store; new documents get random 20-character ids.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getPath() {
        return path;
    }

    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(FirebaseFirestore.checkPath(path + "/" + documentPath, false));
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        // This stub has finished the write before set() returns, so the returned Task is already
        // complete; the library's Task completes only when the backend acknowledges the write.
        ref.set(data);
        return Tasks.forResult(ref);
    }
}
