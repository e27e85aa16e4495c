/*
 * Base of the home plan page: shares the activity's HomeViewModel and, while its view lives,
 * reports how many chat messages from others arrived after the last read time.
 */
package app.home.ui

import android.view.View
import app.core.base.BaseViewModelFragment
import app.tracker.CheckInConverter
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ListenerRegistration
import com.seltafen.home.viewmodel.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Date

abstract class UnreadMessagesFragment : BaseViewModelFragment<HomeViewModel>() {

    override val viewModel: HomeViewModel by sharedViewModel()

    private var unreadListener: ListenerRegistration? = null

    abstract fun onUnreadCountChanged(count: Long)

    abstract fun refreshMessageList()

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        unreadListener = CheckInConverter.userProfileDocument().collection("messages")
            .whereGreaterThan("timestamp", Timestamp(Date(viewModel.appTimestamp)))
            .addSnapshotListener { snapshot, _ ->
                if (snapshot == null) return@addSnapshotListener
                onUnreadCountChanged(snapshot.documents.count { it.get("authorId") != viewModel.uid }.toLong())
                refreshMessageList()
            }
    }

    override fun onDestroyView() {
        unreadListener?.remove()
        unreadListener = null
        super.onDestroyView()
    }
}
