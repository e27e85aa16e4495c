/*
 * Each invocation returns a new, empty MutableLiveData for booking results, wrapped in SingleEvent
 * and Resource.
 */
package com.seltafen.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.videocall.BookVideoCallResponse

internal object BookVideoCallLiveDataFactory : () -> MutableLiveData<SingleEvent<Resource<BookVideoCallResponse>>> {
    override fun invoke(): MutableLiveData<SingleEvent<Resource<BookVideoCallResponse>>> {
        // No value is set until a caller posts one, and no holder is shared between calls.
        return MutableLiveData()
    }
}
