/*
 * Shows each DailyEntryCell in a RecyclerView list of Cell items as a row with an entry's value
 * and date. The adapter-delegate library calls isForViewType to choose this delegate,
 * onCreateViewHolder to inflate a row, then onBindViewHolder on every bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.cell.item.DailyEntryCell
import app.data.model.DailyEntryData
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class WaterProgressDelegate :
    AbsListItemAdapterDelegate<DailyEntryCell, Cell, WaterProgressDelegate.WaterProgressViewHolder>() {

    override fun onBindViewHolder(
        item: DailyEntryCell,
        holder: WaterProgressViewHolder,
        payloads: List<Any>
    ) {
        // Payloads are ignored, so partial updates still rewrite both text fields.
        holder.bind(item.progressDetailData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WaterProgressViewHolder {
        // Inflating with parent and attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        return WaterProgressViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.cell_progress_list_home,
                parent,
                false
            )
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        // Other Cell subtypes return false here and are left to other delegates.
        return item is DailyEntryCell
    }

    class WaterProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: DailyEntryData) {
            // The views are looked up on every bind rather than cached in the holder.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvWaterQty).text = item.value
            itemView.findViewById<AppCompatTextView>(ViewIds.tvWaterTime).text = item.date
        }
    }

}
