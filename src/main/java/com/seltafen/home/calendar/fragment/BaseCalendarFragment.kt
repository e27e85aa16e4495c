package com.seltafen.home.calendar.fragment

import app.core.base.BaseViewModelFragment as BaseFragment2
import com.seltafen.home.calendar.viewmodel.CalendarViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseCalendarFragment : BaseFragment2<CalendarViewModel>() {

    override val viewModel: CalendarViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
