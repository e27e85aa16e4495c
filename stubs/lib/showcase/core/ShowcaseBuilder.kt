// Stand-in for the showcase (feature tour) library (not served here): keeps the paddings, the host and the target it is given; it draws nothing.
package lib.showcase.core

import android.content.Context
import android.view.View
import android.view.ViewGroup

class ShowcaseBuilder private constructor(val context: Context?) {
    var shapePadding = 0
        private set
    var textPadding = 0
        private set
    var host: ViewGroup? = null
        private set
    var targetView: View? = null
        private set

    fun setShapePadding(padding: Int) = apply { shapePadding = padding }

    fun setTextPadding(padding: Int) = apply { textPadding = padding }

    fun attachTo(viewGroup: ViewGroup) = apply { host = viewGroup }

    fun setTargetView(view: View?) = apply { targetView = view }

    companion object {
        fun getInstance(context: Context?) = ShowcaseBuilder(context)
    }
}
