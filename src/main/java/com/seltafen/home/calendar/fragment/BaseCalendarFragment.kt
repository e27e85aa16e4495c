/*
 * Gives each calendar fragment a CalendarViewModel obtained through Koin's viewModel delegate, so
 * subclasses read viewModel without creating it themselves.
 */
package com.seltafen.home.calendar.fragment

import app.core.base.BaseViewModelFragment
import com.seltafen.home.calendar.viewmodel.CalendarViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseCalendarFragment : BaseViewModelFragment<CalendarViewModel>() {

    override val viewModel: CalendarViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
