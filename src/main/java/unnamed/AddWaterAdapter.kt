/*
 * Renders AddWaterCell rows as a delegate for a list adapter built on the adapterdelegates
 * library. Each row shows a key label, a units label and either an editable field or a read-only
 * text for the value. Each view holder gets its own ValueTextWatcher, attached once in init and
 * re-pointed at the current cell on every bind. Each bind also replaces a per-cell watcher, so
 * edits flow back into the cell's value. For the "Time" cell, tapping the read-only text opens a
 * 24-hour picker whose choice is written to the label and the cell as a 12-hour string.
 */
package unnamed

import android.app.TimePickerDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import app.home.cells.AddWaterCell
import com.seltafen.base.utils.MealUnits
import com.seltafen.base.utils.NumberFormatter
import com.pdora.app.R.id.bottomView
import com.pdora.app.R.id.etValueText
import com.pdora.app.R.id.tvConcatText
import com.pdora.app.R.id.tvKeyName
import com.pdora.app.R.id.tvValueText
import com.seltafen.ui.utils.DimensionUtils
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import java.util.Calendar
import kotlin.math.roundToInt

class AddWaterAdapter :
    AbsListItemAdapterDelegate<AddWaterCell, Cell, AddWaterAdapter.AddWaterViewHolder>() {
    /**
     * Payloads are ignored; every bind redraws the whole row through bindItem.
     */
    override fun onBindViewHolder(
        item: AddWaterCell,
        holder: AddWaterViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bindItem(item)
    }

    /**
     * Each holder gets a new ValueTextWatcher, so no watcher is shared between rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup): AddWaterViewHolder {
        return AddWaterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.add_water_cell_view, parent, false),
            ValueTextWatcher()
        )
    }

    /**
     * Claims only AddWaterCell items out of the mixed Cell list.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean =
        item is AddWaterCell

    class AddWaterViewHolder(
        itemView: View,
        private val editTextListener: ValueTextWatcher
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the watcher installed by the last bind, so the next bind can detach it before
         * binding another cell. Otherwise old watchers would keep writing into cells no longer
         * shown.
         */
        private var valueWatcher: TextWatcher? = null
        /**
         * The hint colors as inflated, captured once so the error state can be undone by restoring
         * them.
         */
        private val defaultHintColors = itemView.findViewById<AppCompatEditText>(etValueText).hintTextColors

        /**
         * The shared watcher stays attached for the holder's lifetime; only its target cell
         * changes in bindItem.
         */
        init {
            itemView.findViewById<AppCompatEditText>(etValueText)
                .addTextChangedListener(editTextListener)
        }

        fun bindItem(item: AddWaterCell) {
            // Detached before any setText below, so the previous cell's watcher doesn't receive
            // this cell's text.
            valueWatcher?.let { itemView.findViewById<AppCompatEditText>(etValueText).removeTextChangedListener(it) }
            // Non-last rows indent the bottom view by 15dp on the left, and the last row spans the
            // full width. Both branches set the margins because a recycled view keeps the margins
            // from its previous bind.
            if (!item.lastCell) {
                val bottomViewParams =
                    itemView.findViewById<View>(
                        bottomView
                    ).layoutParams as ConstraintLayout.LayoutParams
                bottomViewParams.setMargins(DimensionUtils.dpToPx(15), 0, 0, 0)
                itemView.findViewById<View>(bottomView).layoutParams = bottomViewParams
            } else {
                val bottomViewParams =
                    itemView.findViewById<View>(
                        bottomView
                    ).layoutParams as ConstraintLayout.LayoutParams
                bottomViewParams.setMargins(0, 0, 0, 0)
                itemView.findViewById<View>(bottomView).layoutParams = bottomViewParams
            }

            // The else branch is needed for recycled rows: it clears the red background and puts
            // back the original hint colors.
            if (item.showError) {
                itemView.findViewById<View>(bottomView)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorRed
                        )
                    )

                itemView.findViewById<AppCompatEditText>(etValueText).setHintTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorRed
                    )
                )
            } else {
                itemView.findViewById<View>(bottomView).background = null
                itemView.findViewById<AppCompatEditText>(etValueText).setHintTextColor(defaultHintColors)
            }

            itemView.findViewById<AppCompatTextView>(tvKeyName).text = item.key
            itemView.findViewById<AppCompatTextView>(tvConcatText).text = item.units


            // Exactly one of the edit field and the read-only text is visible. INVISIBLE rather
            // than GONE keeps the hidden view's space in the layout.
            if (item.editTextVisible) {
                itemView.findViewById<AppCompatEditText>(etValueText).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(tvValueText).visibility = View.INVISIBLE

                itemView.findViewById<AppCompatEditText>(etValueText).inputType =
                    item.textInputType
                itemView.findViewById<AppCompatEditText>(etValueText).isEnabled =
                    item.etEnabled
                itemView.findViewById<AppCompatEditText>(etValueText).hint =
                    item.valueHint

                if (!item.etEnabled) {
                    itemView.findViewById<AppCompatEditText>(etValueText)
                        .setTextColor(itemView.context.resources.getColor(R.color.text_disable_color))
                    itemView.findViewById<AppCompatTextView>(tvConcatText)
                        .setTextColor(itemView.context.resources.getColor(R.color.text_disable_color))
                } else {
                    itemView.findViewById<AppCompatEditText>(etValueText)
                        .setTextColor(itemView.context.resources.getColor(R.color.black))
                    itemView.findViewById<AppCompatTextView>(tvConcatText)
                        .setTextColor(itemView.context.resources.getColor(R.color.black))
                }

                // Retargeted before setText below. While the field is enabled, the shared watcher
                // copies the displayed, formatted text back into item.value.
                editTextListener.setItem(adapterPosition, item)

                // The value must hold a String here and in the branches below, since it is cast
                // each time.
                if (item.key == "Time") {
                    itemView.findViewById<AppCompatEditText>(etValueText)
                        .setText(item.value as String)
                } else {
                    // Numeric values are re-formatted. When the volume unit symbol is "ml" the
                    // number is rounded first, so "250.6" is shown through
                    // NumberFormatter.format(251); other units pass the Double through.
                    // Non-numeric text is shown as is.
                    if ((item.value as String).toDoubleOrNull() != null) {
                        val totalVolume = (item.value as String).toDouble()
                        val isMlConversion =
                            MealUnits.getUnitSymbol(MealUnits.MealUnit.MEAL_VOLUME) == "ml"
                        itemView.findViewById<AppCompatEditText>(etValueText)
                            .setText(
                                if (isMlConversion) NumberFormatter
                                    .format(totalVolume.roundToInt()) else NumberFormatter
                                    .format(totalVolume)
                            )
                    } else {
                        itemView.findViewById<AppCompatEditText>(etValueText).setText(item.value as String)
                    }
                }
            } else {
                itemView.findViewById<AppCompatTextView>(tvValueText).visibility = View.VISIBLE
                itemView.findViewById<AppCompatEditText>(etValueText).visibility = View.INVISIBLE

                itemView.findViewById<AppCompatTextView>(tvValueText).text = item.value as String
            }

            // Created on every bind so it captures this bind's item.
            valueWatcher = object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {

                    }

                    override fun beforeTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                        // Only non-zero numeric input is written back to the cell
                        if (!sequence.isNullOrEmpty()) {
                            // Unparseable text such as "." becomes 0.0 and, like a literal zero,
                            // is not written. A value like "250" is stored as "250.0" through
                            // Double.toString. This watcher is added after the shared one, so for
                            // nonzero numbers this form replaces the raw text that watcher stored.
                            val totalVolume = sequence.toString().toDoubleOrNull() ?: 0.0
                            if (totalVolume != 0.0) {
                                item.value = totalVolume.toString()
                            }
                        }
                    }

                }
            itemView.findViewById<AppCompatEditText>(etValueText).addTextChangedListener(valueWatcher)

            // Only the Time cell gets a picker on its read-only text.
            if (item.key == "Time") {
                itemView.findViewById<AppCompatTextView>(tvValueText)
                    .setOnClickListener(TimeClickListener(itemView, this, item))
            }
        }

        /**
         * Opens a picker preset to the current hour and minute in 24-hour mode, then converts the
         * chosen hour to a 12-hour clock. For example, 13 gives (13-1)%12+1 = 1 pm, 12 gives 12
         * pm, 0 gives (0+11)%12+1 = 12 am, and 9 gives 9 am. Hour and minute are zero padded to
         * two digits, as in 01:05 pm. The result goes straight into the row's label and the cell's
         * value.
         */
        private class TimeClickListener(
            private val view: View,
            holder: AddWaterViewHolder,
            private val item: AddWaterCell
        ) : View.OnClickListener {

            override fun onClick(v: View?) {
                val calendar = Calendar.getInstance()
                val timePickerDialog = TimePickerDialog(
                    view.context,
                    TimePickerDialog.OnTimeSetListener { picker, hour, minute ->
                        val time: String = if (hour >= 12) {
                            "${NumberUtils.zeroPad((hour - 1) % 12 + 1, 2)}:${NumberUtils.zeroPad(
                                minute,
                                2
                            )} pm"
                        } else {
                            "${NumberUtils.zeroPad((hour + 11) % 12 + 1, 2)}:${NumberUtils.zeroPad(minute, 2)} am"
                        }

                        view.findViewById<AppCompatTextView>(tvValueText).text = time
                        item.value = time
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), true
                )
                timePickerDialog.show()
            }
        }
    }

    /**
     * Attached to the edit field in the holder's init. It copies every text change verbatim into
     * the current cell's value, but only while that cell is enabled for editing. Before the first
     * setItem it does nothing.
     */
    class ValueTextWatcher : TextWatcher {
        private var item: AddWaterCell? = null

        fun setItem(position: Int, item: AddWaterCell) {
            this.item = item
        }

        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (item != null && item!!.etEnabled)
                item!!.value = charSequence.toString()
        }
    }
}
