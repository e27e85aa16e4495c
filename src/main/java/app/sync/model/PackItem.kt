/*
 * Pairs a Pack with its document id and remote path; toDataObject returns the Pack itself.
 */
package app.sync.model

import com.seltafen.fitbud.data.Pack

class PackItem(val documentId: String,
               override val remotePath: String,
               val pack: Pack) : FirestoreModel {
    val id get() = documentId
    val data get() = pack

    override fun toDataObject(): Any? {
        return pack
    }
}
