/*
 * Adapter delegate that renders TileAddCell items as a card that switches between a label and a
 * text field for entering new tile text. Each holder gets both callbacks. Its bind sets the card's
 * look from item.isSelected, wires the click and editor-action listeners, and swaps in a fresh
 * text watcher. Tapping the card only changes views through showEditState and leaves the item as
 * it is, so a later rebind with isSelected false hides and clears the field again. Pressing Done
 * sends non-blank text to onClick, and every edit reaches onAddTextChanged.
 */
package app.editor.tiles.adapters

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.ContextUtils
import app.editor.R
import app.model2.TileAddCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import kotlin.reflect.KFunction1

class AddTextDelegate(
    private val onClick: (String) -> Unit,
    private val onAddTextChanged: (text: String) -> Unit
) : AbsListItemAdapterDelegate<TileAddCell, Cell, AddTextDelegate.AddTextViewHolder>() {

    /**
     * Payloads are ignored, so every bind, partial or full, reruns the whole bind.
     */
    override fun onBindViewHolder(item: TileAddCell, holder: AddTextViewHolder, payloads: List<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): AddTextViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_text_add, parent, false)
        return AddTextViewHolder(root, onClick, onAddTextChanged)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is TileAddCell
    }

    class AddTextViewHolder(
        itemView: View,
        private val onClick: (String) -> Unit,
        private val onAddTextChanged: (text: String) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the watcher currently attached to etAdd, so that a recycled holder can detach it
         * before attaching a new one.
         */
        private var textWatcher: TextWatcher? = null

        fun bind(item: TileAddCell) {
            when {
                item.isSelected -> {
                    itemView.findViewById<CardView>(R.id.card_add).setBackgroundResource(R.color.blue)
                    itemView.findViewById<AppCompatTextView>(R.id.tvAdd).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatEditText>(R.id.etAdd).visibility = View.VISIBLE
                }
                else -> {
                    itemView.findViewById<CardView>(R.id.card_add).setBackgroundResource(R.color.white)
                    itemView.findViewById<AppCompatTextView>(R.id.tvAdd).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatEditText>(R.id.etAdd).apply {
                        visibility = View.GONE
                        text?.clear()
                    }
                }
            }
            itemView.findViewById<CardView>(R.id.card_add).setOnClickListener {
                showEditState(itemView)
            }
            // Only IME_ACTION_DONE is handled; any other action returns false and gets the default
            // handling.
            itemView.findViewById<AppCompatEditText>(R.id.etAdd).setOnEditorActionListener { textView, actionId, keyEvent ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> submitText(itemView.findViewById<AppCompatEditText>(R.id.etAdd))
                    else -> false
                }
            }

            // Without this removal, each rebind would stack another watcher on the same field, and
            // one edit would call onAddTextChanged several times.
            textWatcher?.let { itemView.findViewById<AppCompatEditText>(R.id.etAdd).removeTextChangedListener(it) }
            textWatcher = object : TextWatcher {
                override fun afterTextChanged(text: Editable?) {
                    if (text != null) {
                        onAddTextChanged(text.toString())
                    }
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

                }
            }
            itemView.findViewById<AppCompatEditText>(R.id.etAdd).addTextChangedListener(textWatcher)
        }

        /**
         * Applies the same visuals as the selected branch of bind, then focuses the field and
         * requests the soft keyboard with SHOW_IMPLICIT.
         */
        private fun showEditState(root: View) {
            root.findViewById<CardView>(R.id.card_add).setBackgroundResource(R.color.blue)
            root.findViewById<AppCompatTextView>(R.id.tvAdd).visibility = View.INVISIBLE
            root.findViewById<AppCompatEditText>(R.id.etAdd).visibility = View.VISIBLE
            root.findViewById<AppCompatEditText>(R.id.etAdd).requestFocus()
            val imm = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(root.findViewById<AppCompatEditText>(R.id.etAdd), InputMethodManager.SHOW_IMPLICIT)
        }

        // Returns false after a successful submit so the editor action is not consumed,
        // true when the input is blank
        private fun submitText(editText: EditText): Boolean {
            return when {
                // Blankness is checked on the trimmed text, but onClick gets the untrimmed text: "
                // hi " passes and is sent as "  hi ". The clear that follows also sends an empty
                // string to onAddTextChanged through the watcher.
                !TextUtils.isEmpty(editText.text.toString().trim()) -> {
                    onClick(editText.text.toString())
                    editText.text?.clear()
                    false
                }
                else -> {
                    // Input such as "   " trims to empty and lands here, and the field keeps its
                    // text.
                    ContextUtils.showLongToast(editText.context, editText.context.getString(R.string.please_enter_something))
                    true
                }
            }
        }
    }
}
