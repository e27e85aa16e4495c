/*
 * Renders the home screen's activities cell inside a RecyclerView. The delegate claims
 * ActivitiesCell items, inflates the activities layout and hands each cell to
 * ActivitiesViewHolder. Binding shows one of two views. If the cell has no activities, it shows a
 * tappable placeholder card. Otherwise it shows a two-column grid of activity cards built from the
 * cell's own list. For a date before the current moment, binding also asks AppLogger for an
 * aggregate read of that day. DataReadSuccessListener then writes the returned distance, step,
 * calorie and active-minute figures into the cell's Activity objects and rebuilds the grid, but
 * only while the holder still shows that same cell.
 */
package com.seltafen.fitness.ui.home.activity

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.tracker.ActivityType
import app.util.ContextUtils
import app.util.NumberUtils
import app.units.UnitConfigManager
import app.fitness.googlefit.AppLogger
import app.home.model.ActivityModel as Activity
import app.home.cells.ActivitiesCell
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.home.activities.ActivityCardAdapter
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R
import java.util.Calendar

/**
 * The click callback is passed into every bind but is wired up only on the placeholder card, which
 * forwards the whole cell to it.
 */
internal class ActivitiesDelegate(private val cellClickListener: (Cell) -> Unit) :
    AbsListItemAdapterDelegate<ActivitiesCell, Cell, ActivitiesDelegate.ActivitiesViewHolder>() {

    /**
     * Payloads are ignored, so a partial rebind repeats the full bind, including a fresh data read
     * for past dates.
     */
    override fun onBindViewHolder(
        item: ActivitiesCell, holder: ActivitiesViewHolder, payloads: MutableList<Any>
    ) {
        holder.bindItem(item, cellClickListener)

    }

    /**
     * The view is inflated without attaching it to the parent, because the RecyclerView attaches
     * item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ActivitiesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.activities_delagate, parent, false
        )
        return ActivitiesViewHolder(view)
    }

    /**
     * Any Cell of another subtype is left to the other delegates registered on the same adapter.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is ActivitiesCell
    }

    internal class ActivitiesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the cell from the latest bind. A read that finishes after this holder has been
         * recycled uses it to tell that its result belongs to an older cell.
         */
        private var boundItem: ActivitiesCell? = null

        fun bindItem(item: ActivitiesCell, onCellClick: (Cell) -> Unit) {
            boundItem = item
            val colors=UnitConfigManager.getHealthKitColors()

            // The same drawable serves as the placeholder background and is passed to every card
            // adapter built for this cell. The size argument is 12dp converted to pixels for the
            // current display density.
            val gradientDrawable = DrawableUtils.drawable(
                colors,
                GradientDrawable.Orientation.TR_BL,
                ContextUtils.dipToPixels(itemView.context, 12f).toFloat()
            )
            // With an empty list, the placeholder replaces the grid, and tapping it hands this
            // cell to the delegate's click callback.
            if (item.activities.isEmpty()) {
                val layout: CardView = itemView.findViewById(ViewIds.layoutNoGoogleFit)
                layout.visibility = View.VISIBLE
                layout.background = gradientDrawable
                val gridsLayout: RecyclerView = itemView.findViewById(ViewIds.gridsLayout)
                gridsLayout.visibility = View.GONE
                layout.setOnClickListener {
                    onCellClick(item)
                }
            } else {
                // Visibility is set explicitly on both branches because holders are reused across
                // cells and may still carry the other state.
                val layout: CardView = itemView.findViewById(ViewIds.layoutNoGoogleFit)
                layout.visibility = View.GONE
                val gridsLayout: RecyclerView = itemView.findViewById(ViewIds.gridsLayout)
                gridsLayout.visibility = View.VISIBLE
                // A new adapter and a new two-column layout manager are created on every bind. At
                // first the grid shows whatever summaries the cell's activities already hold.
                val adapter =
                    ActivityCardAdapter(
                        item.activities, gradientDrawable,
                        itemView.context
                    )
                gridsLayout.layoutManager = GridLayoutManager(itemView.context, 2)
                gridsLayout.adapter = adapter
                // The cell's date string is parsed as year, month and day digits. Only a date
                // whose parsed instant lies before now triggers a read; a later date keeps the
                // summaries it came with.
                val activityDate =
                    DateHelper.parseDate(item.date, "yyyyMMdd")
                val today = Calendar.getInstance()
                if (activityDate.before(today.time)) {
                    // The read window runs from 00:00:01 to 23:59:59 of that day in the default
                    // time zone. The milliseconds keep the value that getInstance took from the
                    // current time.
                    val createdAt = Calendar.getInstance()
                    createdAt.time = activityDate
                    createdAt[Calendar.HOUR_OF_DAY] = 0
                    createdAt[Calendar.MINUTE] = 0
                    createdAt[Calendar.SECOND] = 1
                    var updatedAt: Calendar
                    updatedAt = Calendar.getInstance()
                    updatedAt.time = activityDate
                    updatedAt[Calendar.HOUR_OF_DAY] = 23
                    updatedAt[Calendar.MINUTE] = 59
                    updatedAt[Calendar.SECOND] = 59
                    val today1 = Calendar.getInstance()

                    // Calendar.before is only true for a Calendar argument, so a Date never replaces the end time.
                    if (updatedAt.before(today1.time)) {
                        updatedAt = Calendar.getInstance()
                    }
                    // If the task is null, no read was started and no listener is attached, so the
                    // grid keeps the summaries shown by this bind.
                    val readTask: Task<DataReadResponse>? = AppLogger.readFullAggregate(
                        createdAt, updatedAt, itemView.context
                    )
                    // The success listener captures this holder and this cell, so that when the
                    // result arrives it can check the holder still shows the same cell.
                    readTask?.addOnSuccessListener(DataReadSuccessListener(itemView, gradientDrawable, this, item,onCellClick))
                        ?.addOnFailureListener(DataReadFailureListener)
                }
            }

        }

        internal class DataReadSuccessListener(
            private val itemView: View, private val gradientDrawable: GradientDrawable,
            private val viewHolder: ActivitiesViewHolder,
            private val activities: ActivitiesCell, private val onCellClick: (Cell) -> Unit
        ) :
            OnSuccessListener<DataReadResponse> {
            /**
             * Each bucket's data sets are copied into a scratch list, processed and then cleared,
             * so every set is handled once, with its own bucket.
             */
            override fun onSuccess(dataReadResponse: DataReadResponse) {
                val bucketList: List<com.google.android.gms.fitness.data.Bucket> =
                    dataReadResponse.buckets
                // Gets one new Activity per recognised data set. When several buckets report the
                // same type, the list holds one entry per bucket, and the cell's matching summary
                // ends up with the last bucket's value.
                var activityList: MutableList<Activity> = ArrayList()
                val dataSets: MutableList<DataSet> = ArrayList()
                for (bucket in bucketList) {
                    dataSets.addAll(bucket.dataSets)
                    for (set in dataSets) {
                        processDataSet(set,activityList)
                    }
                    dataSets.clear()
                }
                if (activityList.size > 1) {
                    // Entries are ordered by ActivityType declaration order; an entry with a null
                    // type comes first.
                    activityList.sortWith(MetricOrderComparator())
                }
                // The comparison is by reference. If the holder has since been bound to another
                // cell, the grid is left alone. The cell's Activity summaries were already
                // overwritten in processDataSet before this check.
                if (viewHolder.boundItem !== activities) {
                    return
                }
                // The grid shows the cell's own activities, whose summaries were updated above.
                val adapter =
                    ActivityCardAdapter(
                        activities.activities, gradientDrawable
                        , viewHolder.itemView.context
                    )
                // itemView is the same view as viewHolder.itemView, so this finds the grid that
                // the bind filled.
                val gridsLayout: RecyclerView = itemView.findViewById(ViewIds.gridsLayout)
                gridsLayout.layoutManager = GridLayoutManager(viewHolder.itemView.context, 2)
                gridsLayout.adapter = adapter
            }

            /**
             * compareValues treats null as smaller than any value. So with types declared A then
             * B, the order is null, A, B.
             */
            internal class MetricOrderComparator : Comparator<Activity> {
                override fun compare(o1: Activity, o2: Activity): Int {
                    return compareValues(o1.type?.ordinal, o2.type?.ordinal)
                }
            }
            /**
             * Only the first data point of a non-empty set is read; empty sets and data type names
             * other than the four handled here are skipped. For each handled type, the first
             * Activity in the cell with the matching ActivityType gets a new summary. A new
             * Activity of that type is also appended to activityList. A missing value, or one
             * whose string form does not parse as a Double, becomes the summary_dash string.
             * Otherwise the value goes through NumberUtils.formatDecimal with 2 as its second
             * argument.
             */
            private fun processDataSet(
                it: DataSet,
                activityList: MutableList<Activity>
            ) {
                if (it.dataPoints.size > 0) {
                    val dp = it.dataPoints.getOrNull(0)
                    val datatype = it.dataType
                    when (datatype.name) {
                        "com.google.distance.delta" -> {
                            // If the cell has several distance activities, only the first is
                            // updated. If it has none, the cell is unchanged but activityList
                            // still gains an entry.
                            var activity: Activity? =
                                activities.activities.filter {
                                    it.type == ActivityType.DISTANCE_TRAVELLED
                                }.getOrNull(0)
                            if (activity != null) {
                                val summaryValue =
                                    dp?.getValue(Field.FIELD_DISTANCE)?.toString()?.toDoubleOrNull()?.let {
                                        NumberUtils.formatDecimal(it, 2)
                                    }
                                activity.summary = summaryValue
                                    ?: itemView.context.getString(R.string.summary_dash)
                            }
                            val summaryValue =
                                dp?.getValue(Field.FIELD_DISTANCE)?.toString()?.toDoubleOrNull()?.let {
                                    NumberUtils.formatDecimal(it, 2)
                                }
                            activityList.add(Activity(ActivityType.DISTANCE_TRAVELLED,
                                ActivityType.DISTANCE_TRAVELLED.displayString,
                                summaryValue
                                    ?: itemView.context.getString(R.string.summary_dash)
                            ))

                        }
                        "com.google.step_count.delta" -> {
                            // Step counts go through the same Double parse and formatDecimal call
                            // as the other metrics.
                            var activity: Activity? =
                                activities.activities.filter {
                                    it.type == ActivityType.STEPS
                                }.getOrNull(0)
                            if (activity != null) {
                                val summaryValue =
                                    dp?.getValue(Field.FIELD_STEPS)?.toString()?.toDoubleOrNull()?.let {
                                        NumberUtils.formatDecimal(it, 2)
                                    }
                                activity.summary = summaryValue
                                    ?: itemView.context.getString(R.string.summary_dash)
                            }

                            val summaryValue =
                                dp?.getValue(Field.FIELD_STEPS)?.toString()?.toDoubleOrNull()?.let {
                                    NumberUtils.formatDecimal(it, 2)
                                }
                            activityList.add(Activity(ActivityType.STEPS,
                                ActivityType.STEPS.displayString,
                                summaryValue
                                    ?: itemView.context.getString(R.string.summary_dash)
                            ))

                        }
                        "com.google.calories.expended" -> {
                            // The calorie figure is taken from the first data point's calories
                            // field.
                            var activity: Activity? =
                                activities.activities.filter {
                                    it.type == ActivityType.ENERGY_BURNED
                                }.getOrNull(0)
                            if (activity != null) {
                                val summaryValue =
                                    dp?.getValue(Field.FIELD_CALORIES)?.toString()?.toDoubleOrNull()
                                        ?.let { NumberUtils.formatDecimal(it, 2) }
                                activity.summary = summaryValue
                                    ?: itemView.context.getString(R.string.summary_dash)
                            }

                            val summaryValue = dp?.getValue(Field.FIELD_CALORIES)?.toString()?.toDoubleOrNull()
                                ?.let { NumberUtils.formatDecimal(it, 2) }
                            activityList.add(Activity(ActivityType.ENERGY_BURNED,
                                ActivityType.ENERGY_BURNED.displayString,
                                summaryValue
                                    ?: itemView.context.getString(R.string.summary_dash)
                            ))

                        }
                        "com.google.active_minutes" -> {
                            // Active minutes are taken from the duration field of the first data
                            // point.
                            var activity: Activity? =
                                activities.activities.filter {
                                    it.type == ActivityType.MOVE_MINUTES
                                }.getOrNull(0)
                            if (activity != null) {
                                val summaryValue =
                                    dp?.getValue(Field.FIELD_DURATION)?.toString()?.toDoubleOrNull()
                                        ?.let { NumberUtils.formatDecimal(it, 2) }
                                activity.summary = summaryValue
                                    ?: itemView.context.getString(R.string.summary_dash)
                            }

                            val summaryValue = dp?.getValue(Field.FIELD_DURATION)?.toString()?.toDoubleOrNull()
                                ?.let { NumberUtils.formatDecimal(it, 2) }
                            activityList.add(Activity(ActivityType.MOVE_MINUTES,
                                ActivityType.MOVE_MINUTES.displayString,
                                summaryValue
                                    ?: itemView.context.getString(R.string.summary_dash)
                            ))
                        }
                    }
                }
            }
        }

        /**
         * Read failures are dropped without retry or UI change, so the grid keeps the summaries
         * set during bind. Being an object, this single instance serves every holder.
         */
        internal object DataReadFailureListener : OnFailureListener {
            override fun onFailure(e: Exception) {
            }
        }
    }
}
