package app.util

import android.widget.EditText

/** Lets the user type into [editText] only when [enabled]. */
fun setEditTextEnabled(editText: EditText, enabled: Boolean) {
    editText.isEnabled = enabled
    editText.isFocusableInTouchMode = enabled
}
