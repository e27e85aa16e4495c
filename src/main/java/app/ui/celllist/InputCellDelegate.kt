/*
 * Adapter delegate that shows UserInputCell items as an editable key/value row and reports edits
 * through an optional UserInputListener. isForViewType selects the cells, and onCreateViewHolder
 * inflates the row and builds an InputViewHolder that keeps the listener. onBindViewHolder either
 * rebinds the whole row or, when payloads are given, replaces only the trailing text.
 * InputViewHolder.bind resets every view property from the cell on each call because holders are
 * recycled between cells, and it writes typed text straight back into the cell's value field. The
 * holder keeps one TextWatcher at a time, so only the cell it is currently bound to receives
 * edits.
 */
package app.ui.celllist

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.core.R
import app.ui.cell.UserInputCell
import app.util.toggleVisibility as setVisible
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.ui.utils.DimensionUtils
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * listener may be null. Every callback goes through ?., so with null the row still edits
 * cell.value but notifies nobody.
 */
class InputCellDelegate(private val listener: UserInputListener?) :
    AbsListItemAdapterDelegate<UserInputCell, Cell, InputCellDelegate.InputViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): InputViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_input_cell, parent, false)
        return InputViewHolder(view, listener)
    }

    override fun isForViewType(
        item: Cell,
        items: MutableList<Cell>,
        position: Int
    ): Boolean {
        return item is UserInputCell
    }

    override fun onBindViewHolder(
        item: UserInputCell,
        holder: InputViewHolder,
        payloads: MutableList<Any>
    ) {
        // With payloads, only tvConcatText changes, and the first payload is cast to MyPayload, so
        // any other payload type throws ClassCastException. An empty payload list means a full
        // bind.
        if (payloads.isNotEmpty() && payloads.isNotEmpty()) {
            // Partial update: only the trailing text next to the value changes
            with(holder.itemView) {
                findViewById<AppCompatTextView>(R.id.tvConcatText).text =
                    (payloads[0] as MyPayload).inputType
            }
        } else {
            holder.bind(item)
        }
    }

    class InputViewHolder(
        itemView: View,
        private val listener: UserInputListener?
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the watcher added by the latest bind so the next bind can remove it before it sets
         * new text. It is null until the first bind.
         */
        private var watcher: TextWatcher? = null
        /**
         * Read once, when the holder is created and before any bind changes it, so it keeps the
         * layout's own left margin. The last element gets this value back, while other rows get a
         * 15 dp margin.
         */
        private val separatorLeftMargin =
            (itemView.findViewById<View>(R.id.separatorView).layoutParams as ConstraintLayout.LayoutParams).leftMargin

        fun bind(cell: UserInputCell) {
            with(itemView) {

                itemView.findViewById<View>(R.id.separatorView).setVisible(cell.hideSeparator.not())

                // The match ignores case, so "body_fat" or "BODY_FAT" also shows the value button.
                // The else branch hides the button again on a recycled view.
                if (cell.firestoreKey.equals("Body_Fat", true)) {
                    itemView.findViewById<ImageView>(R.id.ivValueButton).visibility = View.VISIBLE

                    itemView.findViewById<AppCompatImageView>(R.id.ivValueButton)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                listener?.onItemClicked(cell)
                            }
                        })
                } else {
                    itemView.findViewById<ImageView>(R.id.ivValueButton).visibility = View.GONE
                }

                // Both branches set the separator margin and the editor-action listener, so a
                // holder moved from a last row to another row, or back, loses the old setup.
                if (cell.isLastElement) {
                    val lastParams =
                        itemView.findViewById<View>(R.id.separatorView).layoutParams as ConstraintLayout.LayoutParams
                    lastParams.leftMargin = separatorLeftMargin
                    itemView.findViewById<View>(R.id.separatorView).layoutParams = lastParams

                    itemView.findViewById<AppCompatEditText>(R.id.etValueText)
                        .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                            override fun onEditorAction(
                                view: TextView,
                                actionId: Int,
                                ev: KeyEvent?
                            ): Boolean {
                                // Any editor action on the last row closes the keyboard and drops
                                // focus. Returning true marks the action as handled, so the
                                // default handling does not run.
                                KeyboardHelper.hideKeyboard(view.context as? Activity)
                                itemView.clearFocus()
                                return true
                            }

                        })
                } else {
                    // Cleared so a recycled last-row holder does not keep hiding the keyboard on
                    // editor actions.
                    itemView.findViewById<AppCompatEditText>(R.id.etValueText).setOnEditorActionListener(null)
                    val params =
                        itemView.findViewById<View>(R.id.separatorView).layoutParams as ConstraintLayout.LayoutParams
                    // Left margin becomes 15 dp; top, right and bottom become 0.
                    params.setMargins(DimensionUtils.dpToPx(15), 0, 0, 0)
                    itemView.findViewById<View>(R.id.separatorView).layoutParams = params
                }

                // The error look is an error-colored separator and hint. The else branch resets
                // both colors, and typing resets them too (see onTextChanged).
                if (cell.showError) {
                    itemView.findViewById<View>(R.id.separatorView)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.error))

                    itemView.findViewById<AppCompatEditText>(R.id.etValueText)
                        .setHintTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.error
                            )
                        )
                } else {
                    itemView.findViewById<View>(R.id.separatorView)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.separator))

                    itemView.findViewById<AppCompatEditText>(R.id.etValueText)
                        .setHintTextColor(ContextCompat.getColor(itemView.context, R.color.hint_text))
                }

                // Rows whose key equals the non_editable_key string cannot take focus by touch;
                // every other row can.
                itemView.findViewById<EditText>(R.id.etValueText).setFocusableInTouchMode(
                    cell.key != itemView.context.getString(
                        R.string.non_editable_key
                    )
                )

                itemView.findViewById<AppCompatTextView>(R.id.tvKeyName).text = cell.key

                itemView.findViewById<EditText>(R.id.etValueText).hint = cell.valueHint

                // Order matters: the old watcher is removed before setText. Otherwise setting this
                // cell's value would fire the previous cell's watcher, write the text into that
                // cell and report it to the listener. The new watcher is added only afterwards.
                itemView.findViewById<AppCompatEditText>(R.id.etValueText).removeTextChangedListener(watcher)
                itemView.findViewById<AppCompatEditText>(R.id.etValueText).setText(cell.value)

                itemView.findViewById<AppCompatTextView>(R.id.tvConcatText).text = cell.units

                val valueText = itemView.findViewById<EditText>(R.id.etValueText)
                // Set on each bind because a recycled holder may come from a cell with another
                // input type.
                valueText.inputType = cell.textInputType

                valueText.isEnabled = cell.etEnabled

                if (cell.etEnabled.not()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvConcatText).setTextColor(
                        itemView.context.resources.getColor(
                            R.color.text_disabled
                        )
                    )
                    itemView.findViewById<EditText>(R.id.etValueText).setTextColor(
                        itemView.context.resources.getColor(
                            R.color.text_disabled
                        )
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvConcatText).setTextColor(
                        itemView.context.resources.getColor(
                            R.color.text_primary
                        )
                    )
                    itemView.findViewById<EditText>(R.id.etValueText).setTextColor(
                        itemView.context.resources.getColor(
                            R.color.text_primary
                        )
                    )
                }

                // The comparison is exact. Plain TYPE_CLASS_NUMBER allows 10 characters, but any
                // other value, including TYPE_CLASS_NUMBER combined with a flag such as
                // TYPE_NUMBER_FLAG_DECIMAL, allows 100.
                if (cell.textInputType != InputType.TYPE_CLASS_NUMBER) {
                    valueText.setFilters(arrayOf(InputFilter.LengthFilter(100)))
                } else {
                    valueText.setFilters(arrayOf(InputFilter.LengthFilter(10)))
                }

                itemView.findViewById<AppCompatEditText>(R.id.etValueText)
                    .setOnKeyListener(object : View.OnKeyListener {
                        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                            if (event != null) {
                                // Only the key-down of Enter is reported and consumed, with the
                                // holder's adapterPosition at press time. Key-up and all other
                                // keys return false and reach the EditText as usual.
                                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                                    listener?.onOptionChanged(adapterPosition, cell)
                                    return true
                                }
                            }
                            return false
                        }
                    })

                itemView.findViewById<AppCompatEditText>(R.id.etValueText)
                    .addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            value: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // value is the whole current text, so cell.value mirrors the field
                            // after each change. A null value skips both the update and the
                            // callback.
                            value?.let {
                                cell.value = it.toString()
                                listener?.onValueChanged(value.toString(), cell)

                                // Typing clears the error look
                                if (cell.showError) {
                                    // Only the view colors change here. cell.showError is left as
                                    // it is, so the next full bind shows the error colors again.
                                    itemView.findViewById<View>(R.id.separatorView)
                                        .setBackgroundColor(
                                            ContextCompat.getColor(
                                                itemView.context,
                                                R.color.separator
                                            )
                                        )

                                    itemView.findViewById<AppCompatEditText>(R.id.etValueText)
                                        .setHintTextColor(
                                            ContextCompat.getColor(
                                                itemView.context,
                                                R.color.hint_text
                                            )
                                        )
                                }
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }

                    }.also { watcher = it })

                itemView.findViewById<AppCompatEditText>(R.id.etValueText)
                    .setOnClickListener {
                        // Passes the field's current text rather than cell.value; the two match
                        // once the watcher has run.
                        listener?.onItemClick(
                            itemView.findViewById<AppCompatEditText>(R.id.etValueText).text.toString(),
                            cell,
                            adapterPosition
                        )
                    }

                itemView.findViewById<AppCompatTextView>(R.id.tvConcatText)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Tapping the trailing text moves focus into the value field and opens
                            // the keyboard, using the clicked view's context as the Activity. With
                            // a null view the keyboard is not shown.
                            itemView.findViewById<AppCompatEditText>(R.id.etValueText).requestFocus()
                            if (view != null) {
                                KeyboardHelper.showKeyboard(view.context as? Activity)
                            }
                        }
                    })

                // Set last, so a hidden cell still has all its views bound. Visibility is reset on
                // every bind because holders are reused.
                itemView.visibility = if (cell.isCellVisible) View.VISIBLE else View.GONE
            }
        }
    }
}
