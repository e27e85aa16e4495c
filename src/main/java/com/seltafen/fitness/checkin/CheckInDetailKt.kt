/*
 * Builds the adapter delegate that draws one check-in detail row: it hides the header, shows the
 * detail block, sets the connector lines, week and date, and fills a horizontal photo strip and a
 * three-column measurement grid. The item width comes from the activity reached through the
 * callback and is passed to both child adapters. Layout managers and adapters are made once per
 * view holder, and each bind only feeds them new data. The photo strip is scrolled only on the row
 * whose position equals HomeActivity's previous launcher id.
 */
package com.seltafen.fitness.checkin

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.checkin.cell.CheckInDetailCell
import app.checkin.cell.CheckInMeasurementCell
import app.checkin.cell.CheckInPhotoCell
import app.adapter.item.Cell
import app.util.dipToPixels
import app.util.toggleVisibility
import com.seltafen.fitness.checkin.CheckInSource as ImageAdapterType
import com.seltafen.fitness.progress.adapter.MeasurementAdapter
import com.seltafen.fitness.progress.adapter.ProgressImagesAdapter
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.pdora.app.R
import kotlinx.android.synthetic.main.item_check_in_detail.view.*

fun createDelegate(listener: CheckInCallback): AdapterDelegate<List<Cell>> =
    adapterDelegate<CheckInDetailCell, Cell>(

        layout = R.layout.item_check_in_detail,
        on = ItemTypeMatcher,
        layoutInflater = ItemInflater
    ) {
        // Everything created here, outside bind, lives as long as the view holder, so a recycled
        // row keeps the same layout managers and adapters and bind only replaces their contents.
        val activity = listener.getAdapter().activity
        val itemWidth = activity.getItemWidth()
        val imagesLayoutManager = LinearLayoutManager(
            itemView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        val progressImagesAdapter = ProgressImagesAdapter(
            ImageAdapterType.CHECK_IN_DETAILS,
            listener,
            itemWidth,
            5
        )
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(itemView.context, 3)
        val measurementAdapter = MeasurementAdapter(
            itemWidth
        )

        bind {
            with(itemView) {
                cl_check_in_header.visibility = View.GONE
                cl_check_details.visibility = View.VISIBLE
                val progress = view_progress_top
                progress.toggleVisibility(item.checkInDetail.showTopConnector, View.INVISIBLE)
                view_progress_bottom.toggleVisibility(
                    item.checkInDetail.showBottomConnector,
                    View.INVISIBLE
                )
                // The week is lowercased and then capitalized, so "WEEK 3" becomes "Week 3"; a
                // null week leaves the text null.
                tv_week.text =
                    item.checkInDetail.week?.toLowerCase()?.capitalize()
                tv_date.text =
                    item.checkInDetail.date
                rv_images.apply {
                    layoutManager = imagesLayoutManager
                    adapter = progressImagesAdapter
                }
                // Photos with no photoData are dropped, and each cell that is kept records this
                // row's adapterPosition.
                val images =
                    item.checkInDetail.photos.mapNotNull { if (it.photoData == null) null else CheckInPhotoCell(it, adapterPosition) }
                if (images.isEmpty()) {
                    rv_images.visibility =
                        View.GONE
                } else {
                    rv_images.visibility =
                        View.VISIBLE
                    progressImagesAdapter.setData(images)
                }

                // Only the row at the previous launcher position is scrolled to its image.
                if (HomeActivity.getPreviousLauncherId() == adapterPosition) {
                    scrollToTodayImage(this)
                }

                rv_values.apply {
                    layoutManager = gridLayoutManager
                    adapter = measurementAdapter
                }

                // Each measurement value becomes one cell, and the grid manager places three of
                // them per row.
                val data =
                    item.checkInDetail.measurementValues.map { CheckInMeasurementCell(it) }
                measurementAdapter.setData(data)
                // The edit icon is shown and wired only when canEdit is true; a tap hands the
                // whole check-in detail to the callback.
                if (item.checkInDetail.canEdit) {
                    edit_checkin_iv.visibility = View.VISIBLE
                    edit_checkin_iv.setOnClickListener {
                        listener.onCheckInUpdated(item.checkInDetail)
                    }
                } else {
                    edit_checkin_iv.visibility = View.GONE
                }
            }
        }
    }

/**
 * The receiver is nullable, so a missing activity reaches computeItemWidth and gets the fixed
 * fallback.
 */
fun Activity?.getItemWidth() = with(this) {
    computeItemWidth()
}

// Three items per row inside the horizontal margins and paddings; 200 without an activity.
private fun Activity?.computeItemWidth(): Int {
    // If dipToPixels(32f) gives 96 and dipToPixels(16f) gives 48 on a 1080px-wide display, the
    // width is (1080 - 192 - 96) / 3 = 264.
    val displayMetrics = DisplayMetrics()
    val size = this?.run {
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        ((displayMetrics.widthPixels - dipToPixels(32.0f)
                * 2) - dipToPixels(16.0f) * 2) / 3
    } ?: run {
        200
    }
    return size
}

// Once the image list has been laid out, scrolls it to today's position unless that item is already placed.
fun scrollToTodayImage(itemView: View)  {
    // The listener removes itself on its first call, so it reacts to one layout pass only.
    itemView.rv_images.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int) {
            itemView.rv_images.removeOnLayoutChangeListener(this)
            val layoutManager = itemView.rv_images.layoutManager
            // The target position is the selected launcher id, not the previous launcher id tested
            // in bind.
            val todayItemView = layoutManager?.findViewByPosition(HomeActivity.getSelectedLauncherId())
            // A scroll happens when that position has no laid-out view yet, or when its view
            // counts as at least partly visible, because completelyVisible is false.
            if (todayItemView == null || layoutManager!!.isViewPartiallyVisible(todayItemView, false, true)) {
                // Posting delays the scroll until after the current layout pass.
                itemView.rv_images.post {
                    layoutManager?.scrollToPosition(HomeActivity.getSelectedLauncherId())
                }
            }
        }
    })

}
