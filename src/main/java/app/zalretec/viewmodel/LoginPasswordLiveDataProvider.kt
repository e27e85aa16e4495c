/*
 * Each call returns a new, empty MutableLiveData that can carry one-shot Resource results of a
 * password login. Separate callers never share an instance.
 */
package app.zalretec.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.data.SingleEvent
import com.seltafen.fitbud.model.login.LoginPasswordResponse

/**
 * Login via password live data
 */
internal object LoginPasswordLiveDataProvider : () -> MutableLiveData<SingleEvent<Resource<LoginPasswordResponse>>> {

    override fun invoke(): MutableLiveData<SingleEvent<Resource<LoginPasswordResponse>>> =
        MutableLiveData<SingleEvent<Resource<LoginPasswordResponse>>>()
}
