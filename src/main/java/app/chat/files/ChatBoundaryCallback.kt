/*
 * Triggers chat loading from ChatRepository when the paged list is empty or scrolled to its end.
 */
package app.chat.files

import androidx.paging.PagedList
import app.repository.ChatRepository
import com.seltafen.base.db.entities.UserChat
import java.util.Date

class ChatBoundaryCallback : PagedList.BoundaryCallback<UserChat>() {

    private var lastItemDate = Date().time
    override fun onZeroItemsLoaded() {
        super.onZeroItemsLoaded()
        ChatRepository.loadChatsFrom(Date())
    }

    override fun onItemAtEndLoaded(itemAtEnd: UserChat) {
        super.onItemAtEndLoaded(itemAtEnd)
        // Skips a repeat request when the end item has the same date as the last one requested,
        // for example when the same tail is reported twice.
        if (lastItemDate != itemAtEnd.date.time) {
            ChatRepository.loadChatsFrom(itemAtEnd.date)
            lastItemDate = itemAtEnd.date.time
        }
    }

    override fun onItemAtFrontLoaded(itemAtFront: UserChat) {
        super.onItemAtFrontLoaded(itemAtFront)
    }
}
