/*
 * Each call creates a new, empty MutableLiveData that can carry one-shot Resource results of a
 * set-password request. Separate callers never share an instance.
 */
package app.zalretec.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.login.SetPasswordResponse

/**
 * Set Password live data
 */
internal object SetPasswordLiveDataProvider : () -> MutableLiveData<SingleEvent<Resource<SetPasswordResponse>>> {

    override fun invoke(): MutableLiveData<SingleEvent<Resource<SetPasswordResponse>>> =
        MutableLiveData<SingleEvent<Resource<SetPasswordResponse>>>()
}
