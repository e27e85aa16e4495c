/*
 * Each call creates a new, empty MutableLiveData that can carry one-shot Resource results of a
 * reset-link request. Separate callers never share an instance.
 */
package app.zalretec.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.login.ResetLinkResponse

/**
 * Reset Link live data
 */
internal object ResetLinkLiveDataProvider : () -> MutableLiveData<SingleEvent<Resource<ResetLinkResponse>>> {

    override fun invoke(): MutableLiveData<SingleEvent<Resource<ResetLinkResponse>>> =
        MutableLiveData<SingleEvent<Resource<ResetLinkResponse>>>()
}
