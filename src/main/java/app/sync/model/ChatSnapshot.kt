/*
 * Holds a Chat together with its id and remote path, and exposes them through getChat, getId and
 * getRemotePath.
 */
package app.sync.model

import com.seltafen.fitbud.data.Chat

class ChatSnapshot(
    private val _id: String,
    private val _path: String,
    private val chat: Chat,
) : FirestoreModel {
    fun getChat(): Chat {
        return chat
    }

    override fun getId(): String {
        return _id
    }

    override val remotePath: String get() {
        return _path
    }

    override fun toDataObject(): Any {
        TODO("Not yet implemented")
    }
}
