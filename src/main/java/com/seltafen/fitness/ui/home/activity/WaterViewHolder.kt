/*
 * Holds the inflated water card view and the click callback for WaterDelegate. Binding and sizing
 * happen in the delegate, which looks each child view up again on every bind.
 */
package com.seltafen.fitness.ui.home.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.pdora.app.R.id as ViewIds
import com.seltafen.home.view.customview.WaveLoadingView

class WaterViewHolder(itemView: View, private val onClick: ((Cell) -> Unit)) : RecyclerView.ViewHolder(itemView) {
    /**
     * These lookups keep no references. Their results are discarded, and nothing in this class
     * reads the views or the stored onClick.
     */
    init {
        itemView.findViewById<AppCompatTextView>(ViewIds.tv_water)
        itemView.findViewById<AppCompatTextView>(ViewIds.tv_water_progress)
        itemView.findViewById<AppCompatTextView>(ViewIds.tv_water_goal)
        itemView.findViewById<AppCompatImageView>(ViewIds.iv_waterglass)
        itemView.findViewById<WaveLoadingView>(ViewIds.waveLoadingView)
    }

}
