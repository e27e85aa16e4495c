package app.core.wheel

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.a_2
import androidx.core.content.c.f_2
import androidx.lifecycle.o0
import app.core.FontRes
import app.core.R
import app.core.base.BaseDialogFragment
import app.core.viewmodel.BaseViewModel as BaseViewModel2
import com.weigan.loopview.LoopView
import r.b.b.a.e.a.b

class WheelViewDialog : BaseDialogFragment<BaseViewModel2>() {
    private var title: String? = null
    private lateinit var items: List<String>
    private lateinit var itemListener: OnItemSelectedListener
    private var selectedIndex: Int = 0

    private var typeface: Typeface? = null
    private var centerTextColor: Int? = null
    private var outerTextColor: Int? = null
    private var dividerColor: Int? = null
    private var textSize: Float = 23f

    private val viewModel: o0 by lazy(LazyThreadSafetyMode.NONE) {
        b.b(this, BaseViewModel2::class, null, null)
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

    override fun d0(): Int {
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
        g0(true)
        showTitle()
        initLoopView()
        setClickListener()
    }

    private fun setClickListener() {
        view!!.findViewById<TextView>(R.id.tv_done)!!.setOnClickListener {
            Z()
            itemListener.onItemSelected(selectedIndex)
        }
    }

    private fun initLoopView() {
        if (typeface == null) {
            this.typeface = f_2.b(context!!, FontRes.wheel_font)
        }

        if (centerTextColor == null) {
            centerTextColor = a_2.d(context!!, R.color.wheel_center_text)
        } else {
            centerTextColor = a_2.d(context!!, centerTextColor!!)
        }

        if (outerTextColor == null) {
            outerTextColor = a_2.d(context!!, R.color.wheel_outer_text)
        } else {
            outerTextColor = a_2.d(context!!, outerTextColor!!)
        }

        if (dividerColor == null) {
            dividerColor = a_2.d(context!!, R.color.wheel_divider)
        } else {
            dividerColor = a_2.d(context!!, dividerColor!!)
        }

        view!!.findViewById<LoopView>(R.id.loop_view)!!.apply {
            setTypeface(this@WheelViewDialog.typeface)
            setListener { selectedIndex = it }
            setOuterTextColor(outerTextColor as Int)
            setCenterTextColor(centerTextColor as Int)
            setDividerColor(dividerColor as Int)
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
