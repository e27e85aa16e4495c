/*
 * On a successful Firestore query, marks the first returned document's attachment as completed,
 * and an empty result does nothing.
 */
package app.chat.preview

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

internal object AttachmentCompletedListener : OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(result: QuerySnapshot) {
        if (result.isEmpty) {
            return
        }
        result.documents[0].reference.update("attachment.completed", true)
    }
}
