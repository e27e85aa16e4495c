/*
 * Binds a list of activity entries into grid cards for a RecyclerView, using one holder type whose
 * bind fills the title, value and unit of each card. Every card gets the one GradientDrawable
 * passed in as its background. Distance entries reformat their value through formatDistance, which
 * picks kilometres or miles from the active unit system.
 */
package com.seltafen.fitness.ui.home.activities

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView
import app.tracker.ActivityType
import app.sync.model.activeUnitSystemFor
import app.sync.model.UnitSystem
import app.fitness.googlefit.AppLogger as FormatUtils
import app.home.model.ActivityModel as ActivityData
import com.pdora.app.R
import com.seltafen.fitness.R as FitnessR

class ActivityCardAdapter(
    private val itemList: List<ActivityData>,
    private val gColor: GradientDrawable,
    context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Returns the very drawable given to the constructor, so every bound card holds the same
     * instance as its background.
     */
    fun getCardBackground(): GradientDrawable = gColor

    inner class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(activity: ActivityData) {
            itemView.background = getCardBackground()
            itemView.findViewById<TextView>(FitnessR.id.activities_card_head).run {
                text = activity.title
            }


            // Amounts may contain thousands separators, which are stripped before parsing
            itemView.findViewById<TextView>(FitnessR.id.activities_card_value).run {
                // Worked: summary "1,234.7" becomes "1234.7", parses to 1234.7 and truncates to
                // 1234 before formatting; a null or unparsable summary shows 0.
                text = FormatUtils.formatNumber(
                    activity.summary?.replace(",", "")?.toDoubleOrNull()?.toInt() ?: 0
                )
            }

            // The unit label is set in every branch, including the empty else, because holders are
            // recycled and would otherwise keep a "km" or "Cal" from an earlier row.
            when (activity.type) {
                ActivityType.DISTANCE_TRAVELLED -> {
                    val source = activity.summary?.replace(",", "")?.toDoubleOrNull()
                    // Replaces the integer text written above with a one-decimal distance, so
                    // distance cards never show the earlier value.
                    val (value, type) = formatDistance(source)
                    itemView.findViewById<TextView>(FitnessR.id.activities_card_value).run {
                        text = value
                    }
                    itemView.findViewById<TextView>(FitnessR.id.activities_card_value_type).run {
                        text = type
                    }
                }

                ActivityType.ENERGY_BURNED -> {
                    itemView.findViewById<TextView>(FitnessR.id.activities_card_value_type).run {
                        text = "Cal"
                    }
                }
                else -> {
                    itemView.findViewById<TextView>(FitnessR.id.activities_card_value_type).run {
                        text = ""
                    }

                }
            }


        }

        private fun formatDistance(value: Double?): Pair<String, String> {
            val unitSystem = UnitSystem.METRIC

            // Metric is chosen only when the active unit name equals the metric name, ignoring
            // case; any other result falls to miles.
            val isMetric = activeUnitSystemFor(unitSystem.unitName)
                .equals(unitSystem.unitName, true)

            return if (isMetric) {
                // "%,.1f" rounds to one decimal with locale grouping, so 1234.56 shows as
                // "1,234.6" under a US locale; a null conversion shows 0.0.
                String.format(Locale.getDefault(), "%,.1f", FormatUtils.toKilometers(value) ?: 0.0) to "km"
            } else {
                String.format(Locale.getDefault(), "%,.1f", FormatUtils.toMiles(value) ?: 0.0) to "mi"
            }
        }
    }

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ActivityViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.activities_grid_single_element, parent, false)
        )

    /**
     * The cast holds because onCreateViewHolder builds an ActivityViewHolder for every view type.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as ActivityViewHolder).bind(itemList[position])
    }


}
