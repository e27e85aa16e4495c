package app.repository

import app.sync.model.ChatSnapshot
import com.seltafen.base.db.dao.UserChatDao
import com.seltafen.base.db.entities.ChatMedia
import com.seltafen.base.db.entities.UserChat
import com.seltafen.fitbud.data.Chat
import com.google.firebase.Timestamp
import com.google.firebase.firestore.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.inject
import java.util.Date

object ChatRepository : FirestoreRepository<ChatSnapshot>(){

    val chatDao by inject<UserChatDao>()

    fun getChatListFrom(fromDate: Date, limit: Long = 50){

        val userdoc  = userDocument()

        userdoc.collection("messages").orderBy("timestamp", Query.Direction.DESCENDING)
                .whereLessThan("timestamp", Timestamp(fromDate))
                .limit(limit).get()
            .addOnSuccessListener {
                if(!it.isEmpty){
                    CoroutineScope(Dispatchers.IO).launch {
                        val items = it.documents.map {document ->
                            ChatSnapshot(document.id, document.reference.path, document.toObject(Chat::class.java) as Chat)
                        }.map {item ->
                            UserChat(item.id, item.chat.authorId ?: "", item.chat.body, item.chat.timestamp?.toDate() ?: Date(), item.chat.type ?: "",
                                    media = ChatMedia(item.chat.media?.aspect?.toString() ?: "0.5f",
                                            item.chat.media?.completed ?: item.chat.attachment?.completed ?: true,
                                            item.chat.media?.identifier ?: item.chat.attachment?.identifier ?: "",
                                            item.chat.media?.imageData ?: "",
                                            item.chat.attachment?.size ?: -1))
                        }
                        chatDao.insertAll(items)
                    }
                }
            }

    }

    fun getChatsFactory() =
        chatDao.getChatsPagingFactory()

    fun getLatestChat(fromDate: Date){
        CoroutineScope(Dispatchers.IO).launch {
            chatDao.getLastChat()?.let {
                userDocument().collection("messages").orderBy("timestamp", Query.Direction.ASCENDING)
                        .whereGreaterThan("timestamp", Timestamp(fromDate))
                        .get()
                        .addOnSuccessListener {
                            if(!it.isEmpty){
                                CoroutineScope(Dispatchers.IO).launch {
                                    val result =
                                            it.documents.map {document ->
                                                ChatSnapshot(document.id, document.reference.path, document.toObject(Chat::class.java) as Chat)
                                            }.map {item ->
                                                UserChat(item.id, item.chat.authorId ?: "", item.chat.body, item.chat.timestamp?.toDate() ?: Date(), item.chat.type ?: "",
                                                        media = ChatMedia(item.chat.media?.aspect?.toString() ?: "0.5f",
                                                                item.chat.media?.completed ?: item.chat.attachment?.completed ?: true,
                                                                item.chat.media?.identifier ?: item.chat.attachment?.identifier ?: "",
                                                                item.chat.media?.imageData ?: "",
                                                                item.chat.attachment?.size ?: -1))
                                            }
                                    chatDao.insertAll(result)
                                }
                            }
                        }
            }
        }
    }
}
