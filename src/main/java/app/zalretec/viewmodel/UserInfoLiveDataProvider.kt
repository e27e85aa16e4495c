/*
 * Each call creates a new, empty MutableLiveData that can carry one-shot Resource results of a
 * user-info request. Separate callers never share an instance.
 */
package app.zalretec.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.login.UserInfoResponse

/**
 * User Info live data
 */
internal object UserInfoLiveDataProvider : () -> MutableLiveData<SingleEvent<Resource<UserInfoResponse>>> {

    override fun invoke(): MutableLiveData<SingleEvent<Resource<UserInfoResponse>>> =
        MutableLiveData<SingleEvent<Resource<UserInfoResponse>>>()
}
