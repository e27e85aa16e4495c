/*
 * Renders HeaderCell items in SessionAdapter by inflating item_live_session_header; binding sets
 * no per-item data, so each header looks as the layout defines it.
 */
package com.seltafen.fitness.ui.livesession.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.cell.item.HeaderCell
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class HeaderDelegate : AbsListItemAdapterDelegate<HeaderCell, Cell, HeaderDelegate.HeaderViewHolder>() {
    override fun onBindViewHolder(item: HeaderCell, holder: HeaderViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): HeaderViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // layout params come from the parent.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live_session_header, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * Only HeaderCell items match, which leaves booking rows in the same list to BookingDelegate.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is HeaderCell
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: HeaderCell) {
        }

    }

}
