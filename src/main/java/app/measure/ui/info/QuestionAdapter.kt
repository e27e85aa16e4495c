/*
 * Shows a question row with its answers joined by commas. A bottom border appears only for
 * required questions. A tap reports the question type and answer count to an optional callback,
 * which the delegate passes from its constructor into each holder it creates.
 */
package app.measure.ui.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.measure.R
import app.ui.profile.cell.question.QuestionCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class QuestionAdapter(private val onItemClick: ((String, Int) -> Unit)?) :
    AbsListItemAdapterDelegate<QuestionCell, Cell, QuestionAdapter.QuestionHolder>() {

    class QuestionHolder(itemView: View, private val onItemClick: ((String, Int) -> Unit)?) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: QuestionCell) {
            itemView.findViewById<TextView>(R.id.tvQuestion).text = item.question
            // Holders are recycled, so the answer is cleared first. When answers is null the let
            // block is skipped, and without this the row would keep an earlier item's answers.
            itemView.findViewById<TextView>(R.id.tvAnswer).text = null
            item.answers?.let {
                // ["Yes", "No"] shows "Yes, No". An empty list, or a list holding one empty
                // string, joins to "" and shows " - " instead.
                val text = if (it.joinToString(", ").isEmpty()) {
                    " - "
                } else {
                    it.joinToString(", ")
                }
                itemView.findViewById<TextView>(R.id.tvAnswer).text =
                    text
            }
            if (item.required) {
                itemView.findViewById<View>(R.id.bottomBorder).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.bottomBorder).visibility = View.GONE
            }
            itemView.setOnClickListener {
                // When no callback was given, the tap does nothing.
                onItemClick?.invoke(item.questionType, item.answerCount)
            }
        }
    }

    override fun onBindViewHolder(item: QuestionCell, holder: QuestionHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): QuestionHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_question, parent, false)
        return QuestionHolder(view, onItemClick)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean = item is QuestionCell
}
