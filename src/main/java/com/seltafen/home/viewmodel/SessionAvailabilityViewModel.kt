package com.seltafen.home.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.SingleEvent
import app.core.base.network.ApiResult
import app.data.Resource
import app.util.CalendarHelper
import app.core.viewmodel.BaseViewModel
import app.core.data.repository.videocall.VideoCallRepository
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.model.videocall.CheckAvailabilityRequest
import com.seltafen.fitbud.model.videocall.CheckAvailabilityResponse
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.TimeZone

class SessionAvailabilityViewModel(
    app: Application,
    private val videoCallRepository: VideoCallRepository,
) : BaseViewModel(app) {

    private val loadingStateLiveData = MutableLiveData<SingleEvent<Pair<Boolean, Boolean>>>()
    val loadingState: MutableLiveData<SingleEvent<Pair<Boolean, Boolean>>>
        get() = loadingStateLiveData

    private val emptyStateLiveData by lazy {
        MutableLiveData<SingleEvent<Resource<CheckAvailabilityResponse>?>>()
    }

    val availabilityLiveData: LiveData<SingleEvent<Resource<CheckAvailabilityResponse>?>> by lazy {
        emptyStateLiveData
    }

    fun getWeekAvailability(
        token: String,
        weekStart: String,
    ) {
        val startCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        CalendarHelper.copyFields(
            startCalendar,
            DateHelper.parse(weekStart, "yyyyMMdd"),
            Calendar.DATE,
            Calendar.MONDAY,
            1,
        )
        // Re-applies the time so that all calendar fields are recomputed
        startCalendar.time = startCalendar.time

        setLoadingState(true, false)
        launch {
            val from = CalendarHelper.toISODateString(startCalendar)
            CalendarHelper.addField(startCalendar, Calendar.DATE, 7)
            val to = CalendarHelper.toISODateString(startCalendar)
            when (val response = safeApiCall(
                videoCallRepository.checkAvailability(
                    token,
                    CheckAvailabilityRequest("pdora", from, to),
                ),
            )) {
                is ApiResult.ApiSuccess -> {
                    setLoadingState(false, false)
                    emptyStateLiveData.value = response.data?.let {
                        SingleEvent(Resource.Success(it))
                    }
                }
                is ApiResult.ApiError -> {
                    setLoadingState(false, false)
                    emptyStateLiveData.value = SingleEvent(response.toFailureDataState())
                }
            }
        }
    }

    fun setLoadingState(
        loadingState: Boolean,
        isRetry: Boolean,
    ) {
        loadingStateLiveData.value = SingleEvent(Pair(loadingState, isRetry))
    }
}
