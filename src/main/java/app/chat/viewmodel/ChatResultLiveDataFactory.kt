/*
 * Each call to invoke returns a new, empty MutableLiveData for SingleEvent-wrapped ChatResult
 * values.
 */
package app.chat.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.SingleEvent
import com.seltafen.chat.model.local.ChatResult

internal class ChatResultLiveDataFactory : Function0<MutableLiveData<SingleEvent<ChatResult>>> {
    override fun invoke(): MutableLiveData<SingleEvent<ChatResult>> = MutableLiveData()
}
