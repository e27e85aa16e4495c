/*
 * Renders each UserInputCell as a labelled text field in a RecyclerView list of Cells and keeps
 * the cell in step with what the user types. Each view holder owns one ValueTextWatcher. Bind
 * points that watcher at the newly bound item before it writes any text, so edits land on the
 * current cell rather than on one the row showed before being recycled. The watcher writes typed
 * text into item.value and sets showError when the field is empty, while bind paints error colours
 * from showError. The date-of-birth field is not edited in place: clicks on it go to valueListener
 * instead.
 */
package app.profile.adapters

import android.text.Editable
import android.text.TextUtils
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
import app.profile.R.color as ColorRes
import com.pdora.app.R.layout as LayoutIds
import com.pdora.app.R.id as ViewIds
import app.profile.model2.ProfileField
import app.ui.cell.UserInputCell
import com.seltafen.ui.utils.DimensionUtils
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * valueListener receives the field's current text, the cell and the adapter position. In this
 * class it is called only from the date-of-birth click handlers, and a null listener makes those
 * clicks do nothing.
 */
class EditFieldAdapter(private val valueListener: ((String, UserInputCell, Int) -> Unit)?) :
    AbsListItemAdapterDelegate<UserInputCell, Cell, EditFieldAdapter.EditFieldViewHolder>() {
    override fun onBindViewHolder(
        item: UserInputCell,
        holder: EditFieldViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): EditFieldViewHolder {
        // A fresh watcher per holder keeps a separate bound item for every row. Sharing one
        // watcher would send every row's typing to whichever item was bound last.
        return EditFieldViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.item_edit_field, parent, false),
            valueListener, ValueTextWatcher()
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is UserInputCell
    }

    /**
     * Mirrors typing into the bound cell: on each change, empty text sets showError to true and
     * any other text sets it to false, then value takes the text. For example, typing "5" into an
     * empty field gives showError false and value "5", and the divider and hint go back to their
     * normal colours. Deleting it again gives showError true and value "", and leaves the colours
     * as they are until the next bind.
     */
    class ValueTextWatcher : TextWatcher {
        private var item: UserInputCell? = null
        private var view: View? = null
        fun setTarget(position: Int, item: UserInputCell, itemView: View) {
            this.item = item
            this.view = itemView
        }

        override fun afterTextChanged(editable: Editable) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (TextUtils.isEmpty(charSequence)) {
                item?.showError = true
            } else {
                item?.showError = false
            }
            item?.value = charSequence.toString()
            view?.context?.let { context ->
                if (item?.showError != true) {
                    view?.findViewById<View>(ViewIds.bottomView)
                        ?.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                ColorRes.divider
                            )
                        )
                    view?.findViewById<AppCompatEditText>(ViewIds.etValueText)?.setHintTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorRes.hint
                        )
                    )
                }
            }
        }
    }

    class EditFieldViewHolder(
        itemView: View,
        private val valueListener: ((String, UserInputCell, Int) -> Unit)?,
        editTextListener: ValueTextWatcher
    ) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Kept so bind can detach and re-attach this same watcher around programmatic text
         * changes.
         */
        private var textWatcher: ValueTextWatcher? = null

        init {
            itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).addTextChangedListener(editTextListener)
            textWatcher = editTextListener
        }

        private fun invokeListener(item: UserInputCell) {
            valueListener?.invoke(
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).text.toString(),
                item,
                adapterPosition
            )
        }

        fun bind(item: UserInputCell) {
            // Must run before setText below, because that text change reaches the watcher, which
            // would otherwise write into the item bound before.
            textWatcher?.setTarget(adapterPosition, item, itemView)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvKeyName).text = item.key
            // a stored value starting with "0" is not written back into the field; a recycled
            // field showing another value is emptied without reporting the change to the item
            if (item.value.isNullOrEmpty() || !item.value!!.startsWith("0")) {
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setText(item.value)
            } else if (itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).text.toString() != item.value) {
                // While the watcher is attached, clearing the field would set showError to true
                // and value to an empty string on the item.
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).removeTextChangedListener(textWatcher)
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).text = null
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).addTextChangedListener(textWatcher)
            }
            // Only the row at adapter position 1 shows the top divider; position 0 and every later
            // row hide it.
            if (adapterPosition == 1) {
                itemView.findViewById<View>(ViewIds.topView).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(ViewIds.topView).visibility = View.GONE
            }
            itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).hint = item.valueHint
            itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).inputType = item.textInputType
            // Error colours are applied only here. When the cell has no error, the colours left by
            // an earlier binding or by the watcher stay as they are.
            if (item.showError) {
                itemView.findViewById<View>(ViewIds.bottomView).setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        ColorRes.error
                    )
                )
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setHintTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        ColorRes.error
                    )
                )
            }

            // Rows other than the last get a 15 dp start margin on the bottom divider, and the
            // params are assigned back so the view lays out again.
            if (!item.isLastElement) {
                (itemView.findViewById<View>(ViewIds.bottomView).layoutParams as ConstraintLayout.LayoutParams).also { params ->
                    params.setMargins(DimensionUtils.dpToPx(15), 0, 0, 0)
                }.let { params ->
                    itemView.findViewById<View>(ViewIds.bottomView).layoutParams = params
                }
            }
            if (item.units.isEmpty()) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvConcatText).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvConcatText).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.tvConcatText).text = item.units
            }
            // the date of birth is not typed; a click hands the field to the listener
            if (item.firestoreKey == ProfileField.DOB.value) {
                // The field is not focusable, so tapping it opens no keyboard. Tapping either the
                // field or the whole row calls invokeListener with the current text.
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).isFocusable = false
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).isClickable = true
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setOnClickListener {
                    invokeListener(item)
                }
                itemView.setOnClickListener { invokeListener(item) }
                // The divider's visibility follows bottomBorder only for the date field.
                if (!item.bottomBorder) {
                    itemView.findViewById<View>(ViewIds.bottomView).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(ViewIds.bottomView).visibility = View.VISIBLE
                }
            } else {
                // Restores normal editing and drops the click handlers, since a recycled holder
                // may last have shown the date field.
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).isFocusable = true
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).isClickable = false
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setOnClickListener(null)
                itemView.setOnClickListener(null)
            }
        }
    }
}
