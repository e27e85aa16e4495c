/*
 * Each call to invoke returns a new, empty MutableLiveData for SingleEvent-wrapped Boolean values.
 */
package app.chat.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.SingleEvent

internal class BooleanLiveDataFactory : Function0<MutableLiveData<SingleEvent<Boolean>>> {
    override fun invoke(): MutableLiveData<SingleEvent<Boolean>> = MutableLiveData()
}
