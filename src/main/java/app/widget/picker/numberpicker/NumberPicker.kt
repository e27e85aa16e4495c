package app.widget.picker.numberpicker

import android.content.Context
import android.util.AttributeSet

// The platform number picker with the name of the font its values are drawn in.
class NumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.NumberPicker(context, attrs) {
    var fontName: String? = null
}
