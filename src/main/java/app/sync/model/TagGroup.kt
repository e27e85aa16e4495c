/*
 * Holds an insertion-ordered map of Tags under a remote path; toDataObject returns that map.
 */
package app.sync.model

import com.seltafen.fitbud.data.Tag

class TagGroup(val documentId: String,
               override val remotePath: String,
               val tags: LinkedHashMap<String, Tag>) : FirestoreModel {
    override fun toDataObject(): Any? {
        return tags
    }
}
