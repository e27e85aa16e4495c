/*
 * Binds ImageCell items to a banner image row in a RecyclerView list of cells. An empty imageUrl
 * shows the bundled placeholder drawable directly. Any other value goes through resolveImageUrl
 * and is loaded with loadImagePlaceHolder, which gets the same placeholder.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.loadImagePlaceHolder
import com.seltafen.base.utils.resolveImageUrl
import com.pdora.app.R.id as ViewIds
import app.exercise.cell.ImageCell
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class WorkoutBannerDelegate : AbsListItemAdapterDelegate<ImageCell, Cell, WorkoutBannerDelegate.WorkoutBannerViewHolder>() {
    /**
     * Matches on type alone, so it claims every ImageCell it is asked about, whatever the cell's
     * position or URL.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, pos: Int): Boolean {
        return item is ImageCell
    }

    override fun onBindViewHolder(item: ImageCell, holder: WorkoutBannerViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutBannerViewHolder {
        return WorkoutBannerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_workout_banner, parent, false))
    }

    class WorkoutBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(bannerCell: ImageCell) {
            itemView.apply {
                // The double negation means "imageUrl is empty". An empty URL sets the drawable
                // resource with no load, while any non-empty string, even one of blanks, goes to
                // the loader.
                if (!bannerCell.imageUrl.isNotEmpty()) {
                    findViewById<AppCompatImageView>(ViewIds.ivBanner).setImageResource(
                        R.drawable.workout_index_place_holder_new
                    )
                } else {
                    findViewById<AppCompatImageView>(ViewIds.ivBanner).loadImagePlaceHolder(
                        bannerCell.imageUrl.resolveImageUrl(),
                        R.drawable.workout_index_place_holder_new
                    )
                }
            }
        }
    }
}
