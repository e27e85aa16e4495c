/*
 * Creating this view model initialises DataSingletonHolder, and it holds a lazily created current
 * Date and a date LiveData.
 */
package app.exercise.detail2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import java.util.Date

class DateViewModel(app: Application) : BaseViewModel(app) {
    init {
        DataSingletonHolder.getInstance()
    }

    private val currentDate by lazy { Date() }
    private val dateLiveData = MutableLiveData<Date>()


}
