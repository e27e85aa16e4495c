/*
 * Each call creates a new, empty MutableLiveData that can carry one-shot Resource results of
 * login-link generation. Separate callers never share an instance.
 */
package app.zalretec.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.login.LoginLinkResponse

/**
 * Login link generation live data
 */
internal object LoginLinkLiveDataProvider : () -> MutableLiveData<SingleEvent<Resource<LoginLinkResponse>>> {

    override fun invoke(): MutableLiveData<SingleEvent<Resource<LoginLinkResponse>>> =
        MutableLiveData<SingleEvent<Resource<LoginLinkResponse>>>()
}
