/*
 * Each call to invoke returns a new, empty MutableLiveData carrying SingleEvent-wrapped Cell
 * values.
 */
package app.chat.viewmodel

import androidx.lifecycle.MutableLiveData
import app.adapter.item.Cell
import app.data.SingleEvent

internal class MessageLiveDataFactory : Function0<MutableLiveData<SingleEvent<Cell>>> {
    override fun invoke(): MutableLiveData<SingleEvent<Cell>> = MutableLiveData()
}
