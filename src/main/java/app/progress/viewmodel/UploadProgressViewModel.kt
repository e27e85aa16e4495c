/*
 * Turns the upload use case's result stream into two private flags. Whenever the use case emits,
 * the uploading flag is cleared, and the mediator posts true or false according to isSuccessful.
 */
package app.progress.viewmodel

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.checkin.upload.ProgressUploadViewModel
import app.core.viewmodel.BaseViewModel
import app.progress.R
import com.seltafen.base.helper.DateHelper

class UploadProgressViewModel(
    app: Application,
    uploadProgressUseCase: ProgressUploadViewModel
) : BaseViewModel(app) {
    private val uploadingLiveData: MutableLiveData<Boolean>
    private var uploadResult: MediatorLiveData<Boolean>
    private val uploadUseCase = uploadProgressUseCase

    init {
        val intervalValues = app.getString(R.string.title_date)
        val intervals = arrayListOf<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        uploadingLiveData = MutableLiveData<Boolean>()

        // The mediator must exist before addSource is called on it below. MediatorLiveData
        // observes its source only while it has active observers of its own.
        uploadResult = MediatorLiveData<Boolean>()
        DateHelper.format("dd MMM yyyy")
        // Both branches clear the uploading flag. Only the posted result differs, so uploadResult
        // mirrors isSuccessful.
        uploadResult.addSource(uploadUseCase.getResult()) {
            if (it.isSuccessful) {
                uploadingLiveData.postValue(false)
                uploadResult.postValue(true)
            } else {
                uploadingLiveData.postValue(false)
                uploadResult.postValue(false)
            }
        }
    }
}
