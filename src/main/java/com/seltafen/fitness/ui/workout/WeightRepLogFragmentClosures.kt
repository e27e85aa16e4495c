package com.seltafen.fitness.ui.workout

import android.view.View
import android.widget.NumberPicker

// A picker value of 10 stands for the digit 0 (see pickerValue).
internal object WeightRepLogFragmentSetUpOthPickerClosure : NumberPicker.Formatter {
    override fun format(value: Int) = (value % 10).toString()
}

internal object WeightRepLogFragmentSetUpPickerClosure : NumberPicker.Formatter {
    override fun format(value: Int) = (value % 10).toString()
}

// Taps on the pickers' container stay there instead of reaching the screen below.
internal object WeightRepLogFragmentViewInitializationClosure1x3 : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
