/*
 * Shows a dialog with a scrolling wheel of strings and a Done button that reports the chosen
 * index. The caller must set the items and the listener before the view is built. The title, font,
 * colours and text size fall back to defaults. On view setup the title, the wheel and the click
 * handler are configured in that order. The wheel's listener keeps selectedIndex current, and Done
 * passes it to the listener after dismissing.
 */
package app.core.wheel

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModel
import com.pdora.app.R.font as FontRes
import app.core.R
import app.core.base.BaseDialogFragment
import app.core.viewmodel.BaseViewModel
import com.weigan.loopview.LoopView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WheelViewDialog : BaseDialogFragment<BaseViewModel>() {
    private var title: String? = null
    private lateinit var items: List<String>
    private lateinit var itemListener: OnItemSelectedListener
    /**
     * Starts at 0 and changes only when the wheel reports a selection, so pressing Done with no
     * scroll event reports index 0.
     */
    private var selectedIndex: Int = 0

    private var typeface: Typeface? = null
    /**
     * The three colour fields hold colour resource ids, not colour values, so each goes through
     * ContextCompat.getColor. Null picks the dialog's own wheel colour resource.
     */
    private var centerTextColor: Int? = null
    private var outerTextColor: Int? = null
    private var dividerColor: Int? = null
    private var textSize: Float = 23f

    private val viewModel: ViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(BaseViewModel::class, null, null)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(index: Int)
    }

    companion object {
        fun newInstance(): WheelViewDialog {
            return WheelViewDialog()
        }

        private val TAG = WheelViewDialog::class.java.simpleName
    }

    override fun getTheme(): Int {
        return R.style.WheelViewDialogStyle
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_wheel_view
    }

    fun setItemListener(listener: OnItemSelectedListener) {
        this.itemListener = listener
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // Rebuilt by the system, the dialog has lost its items and listener: it closes.
        if (!::items.isInitialized) return dismiss()
        // Tapping outside or pressing back closes the dialog without calling the listener.
        setCancelable(true)
        showTitle()
        initLoopView()
        setClickListener()
    }

    private fun setClickListener() {
        view!!.findViewById<TextView>(R.id.tv_done)!!.setOnClickListener {
            // The dialog is dismissed before the callback, so the listener receives the index
            // after the close has been requested.
            dismiss()
            itemListener.onItemSelected(selectedIndex)
        }
    }

    private fun initLoopView() {
        if (typeface == null) {
            // The font is loaded once and kept in the field, so a later view rebuild of the same
            // instance reuses it.
            this.typeface = ResourcesCompat.getFont(context!!, FontRes.wheel_font)
        }

        val centerColor: Int
        if (centerTextColor == null) {
            centerColor = ContextCompat.getColor(context!!, R.color.wheel_center_text)
        } else {
            centerColor = ContextCompat.getColor(context!!, centerTextColor!!)
        }

        val outerColor: Int
        if (outerTextColor == null) {
            outerColor = ContextCompat.getColor(context!!, R.color.wheel_outer_text)
        } else {
            outerColor = ContextCompat.getColor(context!!, outerTextColor!!)
        }

        val lineColor: Int
        if (dividerColor == null) {
            lineColor = ContextCompat.getColor(context!!, R.color.wheel_divider)
        } else {
            lineColor = ContextCompat.getColor(context!!, dividerColor!!)
        }

        view!!.findViewById<LoopView>(R.id.loop_view)!!.apply {
            setTypeface(this@WheelViewDialog.typeface)
            setListener { selectedIndex = it }
            setOuterTextColor(outerColor)
            setCenterTextColor(centerColor)
            setDividerColor(lineColor)
            setTextSize(textSize)
            setItems(this@WheelViewDialog.items)
        }
    }

    private fun showTitle() {
        view!!.findViewById<TextView>(R.id.tv_title)!!.apply {
            text = title
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setItems(items: List<String>) {
        this.items = items
    }

    fun setTitle(title: String) {
        this.title = title
    }
}
