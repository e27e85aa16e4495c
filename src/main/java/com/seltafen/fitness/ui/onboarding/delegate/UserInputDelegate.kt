/*
 * Binds a UserInputCell to a labelled text-field row in a RecyclerView list. It keeps the cell's
 * value in step with what the user types, and it reports value changes, Enter presses and taps
 * through the optional UserInputListener. A full bind runs UserInputViewHolder.bind, which sets
 * the label, hint, value, units, input type, length limit, enabled colors, error highlight and
 * listeners. A bind with payloads only replaces the units text. The text watcher writes every
 * keystroke straight into the cell, so that cell object is the state the list and the listener
 * both read.
 */
package com.seltafen.fitness.ui.onboarding.delegate

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.helper.KeyboardHelper
import com.pdora.app.R.id as ViewIds
import com.seltafen.ui.utils.DimensionUtils
import com.pdora.app.R
import app.adapter.item.Cell
import app.ui.cell.UserInputCell
import app.ui.celllist.UserInputListener
import app.util.toggleVisibility as setViewVisible
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * The callback may be null; every call on it uses a safe call, so with no listener the row still
 * edits its cell but reports nothing.
 */
class UserInputDelegate(private val callback: UserInputListener?) : AbsListItemAdapterDelegate<UserInputCell, Cell, UserInputDelegate.UserInputViewHolder>() {
    override fun onBindViewHolder(item: UserInputCell, holder: UserInputViewHolder, payloads: MutableList<Any>) {
        // Only the first payload is read, and it must be an InputTypePayload. Its inputType string
        // goes into the units label, while the typed value, focus and listeners stay as they are.
        // With no payloads the whole row is rebound.
        if (payloads.isNotEmpty() && payloads.size>0) {
            // partial update: only the units text is refreshed
            val myPayload = payloads[0] as InputTypePayload
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvConcatText).setText(myPayload.inputType)
        } else {
            holder.bind(item)
        }
    }
        /**
         * Every user input cell inflates cell_body_fat_user_input, so that layout must hold each
         * ViewIds view the holder looks up.
         */
        override fun onCreateViewHolder(parent: ViewGroup): UserInputViewHolder {
            return UserInputViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_body_fat_user_input, parent, false),callback)
        }

        /**
         * Any UserInputCell is claimed, whatever its position in the list.
         */
        override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
            return item is UserInputCell
        }
        /**
         * The holder keeps the callback so that UserInputTextWatcher can reach it through
         * holder.callback.
         */
        class UserInputViewHolder(itemView: View, private val callback: UserInputListener?) : RecyclerView.ViewHolder(itemView) {

            private var textWatcher: TextWatcher? = null

            fun bind(userInputCell: UserInputCell) {
                itemView.findViewById<View>(ViewIds.separatorView).setViewVisible(!userInputCell.hideSeparator)
                // The comparison ignores case, so "body_fat" also shows the value button, and
                // tapping the button passes the cell to onItemClicked.
                if(userInputCell.firestoreKey.equals("Body_Fat" , true)){
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivValueButton).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivValueButton).setOnClickListener {
                        callback?.onItemClicked(userInputCell)
                    }

                }else{
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivValueButton).visibility = View.GONE
                }
                // Only the last row gets the editor-action listener that hides the keyboard. Every
                // other row insets its separator 15dp from the left, so only the last separator
                // spans the full width.
                if (userInputCell.isLastElement) {
                    itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setOnEditorActionListener(KeyboardDismissListener(itemView))
                    val lastParams = itemView.findViewById<View>(ViewIds.separatorView).layoutParams as ConstraintLayout.LayoutParams
                    lastParams.setMargins(0, 0, 0, 0)
                    itemView.findViewById<View>(ViewIds.separatorView).layoutParams = lastParams
                } else {
                    itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setOnEditorActionListener(null)
                    val params = itemView.findViewById<View>(ViewIds.separatorView).layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(DimensionUtils.dpToPx(15), 0, 0, 0)
                    itemView.findViewById<View>(ViewIds.separatorView).layoutParams = params
                }

                // The error state turns the separator and the hint red; UserInputTextWatcher
                // brings back the default colors once text is entered.
                if (userInputCell.showError) {
                    itemView.findViewById<View>(ViewIds.separatorView).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorRed))
                    itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setHintTextColor(ContextCompat.getColor(itemView.context, R.color.colorRed))
                } else {
                    itemView.findViewById<View>(ViewIds.separatorView).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bottom_view_color))
                    itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setHintTextColor(ContextCompat.getColor(itemView.context, R.color.hint_default_color))
                }
                // The field takes touch focus unless the cell's key equals the localized
                // title_date string, so a date row can't be typed into and answers only through
                // its click callback.
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).isFocusableInTouchMode = userInputCell.key != itemView.context.getString(R.string.title_date)
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).isFocusableInTouchMode = userInputCell.key != itemView.context.getString(R.string.title_date)
                itemView.findViewById<AppCompatTextView>(ViewIds.tvKeyName).text = userInputCell.key
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).hint = userInputCell.valueHint
                textWatcher?.let { itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).removeTextChangedListener(it) }
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setText(userInputCell.value)
                itemView.findViewById<AppCompatTextView>(ViewIds.tvConcatText).text = userInputCell.units
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).inputType = userInputCell.textInputType
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).isEnabled = userInputCell.etEnabled
                if(!userInputCell.etEnabled){
                    val color = itemView.context.resources.getColor(R.color.text_disable_color)
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvConcatText).setTextColor(color)
                    itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setTextColor(color)
                }else{
                    val color = itemView.context.resources.getColor(R.color.black)
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvConcatText).setTextColor(color)
                    itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setTextColor(color)

                }
                // Only an input type exactly equal to TYPE_CLASS_NUMBER gets the 10-character cap.
                // For example, TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL is 0x2002, not 2, so
                // a decimal field gets the 100-character cap.
                if ( userInputCell.textInputType != InputType.TYPE_CLASS_NUMBER )
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                else itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))

                // An Enter key-down reports onOptionChanged with the holder's current adapter
                // position and consumes the event. Key-ups and other keys return false, so the
                // field handles them as usual.
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setOnKeyListener { v, keyCode, event ->
                    if (event != null) {
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            callback?.onOptionChanged(adapterPosition, userInputCell)
                            true
                        }else{false}
                    }else { false }
                }

                // The watcher holds this bind's cell, so typed text is written into whichever cell
                // was bound here.
                textWatcher = UserInputTextWatcher(itemView, this, userInputCell)
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).addTextChangedListener(textWatcher)
                // The current text, the cell and the adapter position go to onItemClick, which is
                // how a date row, unfocusable by touch, responds to a tap.
                itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setOnClickListener {
                    callback?.onItemClick(itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).text.toString(),userInputCell,adapterPosition)
                }
                // Tapping the units label moves focus to the value field and asks for the
                // keyboard.
                itemView.findViewById<AppCompatTextView>(ViewIds.tvConcatText).setOnClickListener(FocusOnClickListener(itemView))
                // A hidden cell is set to GONE, so it takes no space in the list.
                itemView.visibility =  if(!userInputCell.isCellVisible) View.GONE else View.VISIBLE
            }

            /**
             * Any editor action hides the keyboard and clears focus from the row, and the listener
             * returns true so the action goes no further. The context is passed only when it is an
             * Activity, and null otherwise.
             */
            private class KeyboardDismissListener(private val itemView: View) : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    KeyboardHelper.hideKeyboard(v?.context as? Activity)
                    itemView.clearFocus()
                    return true
                }
            }

            private class UserInputTextWatcher(private val itemView: View,private val holder: UserInputViewHolder, private val cell: UserInputCell) : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                /**
                 * The text is copied into cell.value before onValueChanged runs, so the listener
                 * already sees the updated cell. A null sequence changes nothing.
                 */
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    p0?.apply {
                        cell.value = toString()

                        holder.callback?.onValueChanged(p0.toString(), cell)

                        // clear the error highlight once something has been typed
                        if (cell.showError && p0.isNotEmpty()) {
                            // Only the colors go back to their defaults here; cell.showError
                            // itself is left unchanged.
                            itemView.findViewById<View>(ViewIds.separatorView).setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.bottom_view_color))
                            itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).setHintTextColor(ContextCompat.getColor(holder.itemView.context, R.color.hint_default_color))
                        }
                    }
                }
            }

            /**
             * The field is looked up through itemView when the click happens, so the listener
             * needs no reference to the field. The keyboard request gets the clicked view's
             * context only when that context is an Activity.
             */
            private class FocusOnClickListener(private val itemView: View) : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemView.findViewById<AppCompatEditText>(ViewIds.etValueText).requestFocus()
                    if (v != null) {
                        KeyboardHelper.showKeyboard(v.context as? Activity)
                    }
                }
            }

        }
}
