/*
 * Renders UserInputCellSpinner items as a labelled spinner with an optional text field, and writes
 * the user's input back into the cell. The adapter passes its three optional callbacks into each
 * holder it creates. bind fills the views from the cell and attaches spinner, touch and text
 * listeners that capture that cell. A selection sets cell.value, an edit sets spinnerTextValue,
 * and both are reported outward. Because holders are recycled, bind removes the previous text
 * watcher before it sets text, and adds the new one last.
 */
package app.ui.celllist

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.item.Cell
import app.ui.cell.UserInputCellSpinner
import app.util.setEditTextEnabled
import com.seltafen.ui.utils.DimensionUtils
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * selectCallback receives the chosen entry, the cell and the holder's adapter position;
 * clickCallback receives the cell on a touch release; listener receives value changes. Any of them
 * may be null, and then that report is skipped.
 */
class UserInputAdapter(
        private val selectCallback: ((String, Cell, Int)-> Unit)?,
        private val clickCallback: ((Cell) -> Unit)? = null,
        private val listener: UserInputListener? = null
) : AbsListItemAdapterDelegate<UserInputCellSpinner, Cell, UserInputAdapter.UserInputViewHolder>() {

    override fun onBindViewHolder(item: UserInputCellSpinner, holder: UserInputViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): UserInputViewHolder {
        return UserInputViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_user_input_spinner, parent, false), selectCallback, clickCallback, listener)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is UserInputCellSpinner
    }

    class UserInputViewHolder(itemView: View, private val selectCallback: ((String, Cell, Int)-> Unit)?, private val clickCallback: ((Cell) -> Unit)?, private val listener: UserInputListener?) : RecyclerView.ViewHolder(itemView) {

        /**
         * Watcher attached by the last bind, kept so the next bind can remove it; otherwise a
         * recycled row would keep writing edits into the previous cell and gain another watcher on
         * each bind.
         */
        private var textWatcher: TextWatcher? = null

        fun bind(userInputCellSpinner: UserInputCellSpinner) {
            val context = itemView.context
            val spinnerAdapter = ArrayAdapter<String>(context, R.layout.item_spinner, userInputCellSpinner.spinnerList)
            spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            val tvKey = itemView.findViewById<AppCompatTextView>(R.id.tvKeyName)
            tvKey.text = userInputCellSpinner.key
            val etValueSpinner = itemView.findViewById<AppCompatSpinner>(R.id.etValueSpinner)
            etValueSpinner.adapter = spinnerAdapter
            val etValueText = itemView.findViewById<AppCompatEditText>(R.id.etValueText)
            // The old watcher is removed before the setText below, so that text set in code is not
            // reported as an edit; the new watcher is only added at the end.
            textWatcher?.let { etValueText.removeTextChangedListener(it) }
            if (userInputCellSpinner.textVisibility) {
                etValueText.visibility = View.VISIBLE
                // The test passes for null or non-empty text, and skips only an empty string.
                if (userInputCellSpinner.spinnerTextValue?.isEmpty() != true) etValueText.setText(userInputCellSpinner.spinnerTextValue)
            }
            etValueText.inputType = userInputCellSpinner.textInputType

            val doseValue: String? = userInputCellSpinner.value
            if(!doseValue.isNullOrEmpty())
                etValueSpinner.setSelection(userInputCellSpinner.spinnerList.indexOf(doseValue))

            if (userInputCellSpinner.showError){
                val viewError = itemView.findViewById<View>(R.id.bottomView)
                viewError.setBackgroundColor(ContextCompat.getColor(context, R.color.error))
                etValueText.setHintTextColor(ContextCompat.getColor(context, R.color.error))
            } else {
                itemView.findViewById<View>(R.id.bottomView).setBackgroundColor(ContextCompat.getColor(context, R.color.divider))
                etValueText.setHintTextColor(ContextCompat.getColor(context, R.color.hint))
            }
            setEditTextEnabled(etValueText,userInputCellSpinner.textVisibility)
            etValueText.inputType = userInputCellSpinner.textInputType
            // Reports the click but lets the spinner handle the touch itself
            etValueSpinner.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Only the release of a touch is reported, so one tap calls clickCallback once
                    // rather than for each down and move event.
                    if (event?.action == MotionEvent.ACTION_UP) clickCallback?.invoke(userInputCellSpinner)
                    return false
                }

            })
            // Rows other than the last inset their bottom line by 15 dp on the left, while the
            // last row's line spans the full width. Both branches set margins, so a recycled
            // holder drops the previous item's inset.
            if (!userInputCellSpinner.lastCell) {
                val viewHorizontal = itemView.findViewById<View>(R.id.bottomView)
                val params = viewHorizontal .layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(DimensionUtils.dipToPixels(15), 0, 0, 0)
                viewHorizontal.layoutParams = params
            } else {
                val viewHorizontal = itemView.findViewById<View>(R.id.bottomView)
                val params = viewHorizontal .layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
                viewHorizontal.layoutParams = params
            }
            setEditTextEnabled(etValueText,userInputCellSpinner.textVisibility)
            etValueText.inputType = userInputCellSpinner.textInputType

            etValueSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override  fun onItemSelected(adapterView: AdapterView<*>, v: View?, i: Int, lng: Long) {
                    // Every entry equal to the selected item's text counts as a match, so in a
                    // list with a repeated entry such as [a, b, a], choosing a fires the callbacks
                    // twice. adapterPosition is read at selection time, not at bind time.
                    for (j in userInputCellSpinner.spinnerList.indices) {
                        if (adapterView.getItemAtPosition(i).toString() == userInputCellSpinner.spinnerList[j] ){
                            selectCallback?.invoke(userInputCellSpinner.spinnerList[j], userInputCellSpinner, adapterPosition)
                            userInputCellSpinner.value =  userInputCellSpinner.spinnerList[j]
                            // The listener gets an empty string as the value; the chosen entry is
                            // in cell.value, which was set just above.
                            listener?.onValueChanged("", userInputCellSpinner)
                        }
                        itemView.x
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

            val watcher = object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The text is stored both before and after the listener call, so the listener
                    // reads the new text, and the cell ends with it whatever the listener does.
                    userInputCellSpinner.spinnerTextValue = s?.toString() ?: ""
                    listener?.onValueChanged(s.toString(), userInputCellSpinner)
                    userInputCellSpinner.spinnerTextValue = s?.toString() ?: ""
                    // The first keystroke clears an error state on screen by restoring the divider
                    // and hint colours; showError itself stays set, so this repeats on every
                    // change.
                    if (userInputCellSpinner.showError){
                        val viewError = itemView.findViewById<View>(R.id.bottomView)
                        viewError.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.divider))
                        etValueText.setHintTextColor(ContextCompat.getColor(itemView.context, R.color.hint))
                    }

                }
                override fun afterTextChanged(editable: Editable?) {}
            }
            textWatcher = watcher
            etValueText.addTextChangedListener(watcher)
        }
    }
}
