/*
 * Renders an ExerciseSetCell as a workout stats card with a date, duration, two counts, a
 * heart-rate style label, a difficulty icon and a tab strip. The delegate claims every
 * ExerciseSetCell, inflates the card layout and hands each bind to the holder. The holder bolds
 * the selected tab's title once when it is created. Each bind then swaps in a fresh TabLayout
 * listener that turns tab positions 0 and 1 into the OnTabSelectListener constants sent to the
 * constructor's listener.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter.delegate

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.utils.TimeFormatter
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.google.android.material.tabs.TabLayout
import com.pdora.app.R
import app.adapter.item.Cell
import app.util.DateFormatUtils
import app.exercise.cell.ExerciseSetCell
import app.workout.enums.DifficultyRating
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class WorkoutStatsDelegate(private val listener: OnTabSelectListener) :
    AbsListItemAdapterDelegate<ExerciseSetCell, Cell, WorkoutStatsDelegate.WorkoutStatsViewHolder>() {
    /**
     * Only the runtime type is checked; the list and position play no part.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is ExerciseSetCell
    }

    /**
     * Payloads are ignored, so even a partial change redraws the whole card.
     */
    override fun onBindViewHolder(
        item: ExerciseSetCell,
        holder: WorkoutStatsViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): WorkoutStatsViewHolder {
        return WorkoutStatsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_workout_stats, parent, false))
    }

    /**
     * Inner, so the tab callback can reach the delegate's listener.
     */
    inner class WorkoutStatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Keeps the listener added by the last bind so the next bind can remove it first; without
         * this, a recycled holder would pile up listeners and report one tab change several times.
         */
        private var tabListener: TabLayout.OnTabSelectedListener? = null

        /**
         * Runs once per holder; getTabAt yields null when no tab sits at selectedTabPosition, so
         * the safe calls skip the bolding then.
         */
        init {

            // Show the initially selected tab's title in bold
            val tabText =  itemView.findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(itemView.findViewById<TabLayout>(
                ViewIds.tabLayout).selectedTabPosition)

            // API 24 and up use the flags overload, where 0 is the legacy parse mode; older
            // versions fall back to the one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tabText?.setText(Html.fromHtml("<b>" + tabText.getText() + "</b>",0))
            } else {
                tabText?.setText(Html.fromHtml("<b>" + tabText.getText() + "</b>"))
            }
        }


        @SuppressLint("SetTextI18n")
        fun bind(stats: ExerciseSetCell) {

            // A null exerciseRef or date yields null and clears the text; the pattern starts with
            // a space, so the shown string does too.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvWorkoutDate).text = stats.exerciseRef?.toDate()?.let { DateFormatUtils.formatTime(it, " hh:mm aaa , dd MMM yyyy") }

            itemView.findViewById<AppCompatTextView>(ViewIds.tvDurationValue).text =
                TimeFormatter.formatDuration(stats.timeLimit)
            // Zero or negative shows "--": reps 12 shows "12", reps 0 shows "--".
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCalValue).text = if(stats.reps > 0) stats.reps.toString() else "--"
            itemView.findViewById<AppCompatTextView>(ViewIds.tvHeartRateValue).text = if(stats.sets > 0) stats.sets.toString() else "--"
            // The unit is hidden whenever the value reads "--".
            com.seltafen.base.utils.ViewUtils.setVisible(stats.sets > 0, itemView.findViewById<AppCompatTextView>(ViewIds.tvHeartRateUnit))
            // Both values must be positive, e.g. weight 95 and duration 140 give "95 - 140 bpm";
            // otherwise the placeholder string is shown.
            if (stats.weight > 0 && stats.duration > 0) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvHeartRateLabel).text = stats.weight.toString() + " - "+ stats.duration + " bpm"
            }else{
                itemView.findViewById<AppCompatTextView>(ViewIds.tvHeartRateLabel).text = itemView.context.getString(R.string.summary_active_heart_rate_placeholder)
            }

            // The rest field is matched against DifficultyRating ordinals. A value matching none
            // leaves the icon as it was, which on a recycled holder may belong to an earlier item.
            if(stats.rest == DifficultyRating.EASY.ordinal){
                itemView.findViewById<ImageView>(ViewIds.ivDifficulty).setImageResource(R.drawable.ic_easy)
            } else if(stats.rest == DifficultyRating.JUST_RIGHT.ordinal){
                itemView.findViewById<ImageView>(ViewIds.ivDifficulty).setImageResource(R.drawable.ic_happy)
            } else if(stats.rest == DifficultyRating.HARD.ordinal){
                itemView.findViewById<ImageView>(ViewIds.ivDifficulty).setImageResource(R.drawable.ic_sad)
            }

            // The tab strip shows only for completed entries.
            com.seltafen.base.utils.ViewUtils.setVisible(stats.completed, itemView.findViewById<TabLayout>(ViewIds.tabLayout))


            // Removing before adding keeps one listener per holder across rebinds.
            tabListener?.let { itemView.findViewById<TabLayout>(ViewIds.tabLayout).removeOnTabSelectedListener(it) }
            itemView.findViewById<TabLayout>(ViewIds.tabLayout).addOnTabSelectedListener(
                object:TabLayout.OnTabSelectedListener{
                    /**
                     * Called when a tab enters the selected state.
                     *
                     * @param tab The tab that was selected
                     */
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Positions other than 0 and 1 only get their title bolded and send
                        // nothing to the listener.
                        if(tab?.getPosition() == 0){
                            listener.onTabSelected(OnTabSelectListener.EXERCISES)
                        }else if(tab?.getPosition() == 1){
                            listener.onTabSelected(OnTabSelectListener.REP_N_WEIGHT)
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tab?.setText(Html.fromHtml("<b>" + tab.getText() + "</b>",0))
                        } else {
                            tab?.setText(Html.fromHtml("<b>" + tab?.getText() + "</b>"))
                        }

                    }

                    /**
                     * Called when a tab exits the selected state.
                     *
                     * @param tab The tab that was unselected
                     */
                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        // toString drops the bold span added on selection, so parsing the plain
                        // text again restores a normal weight title.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tab?.setText(Html.fromHtml(tab?.getText().toString(),0))
                        } else {
                            tab?.setText(Html.fromHtml(tab?.getText().toString()))
                        }
                    }

                    /**
                     * Called when a tab that is already selected is chosen again by the user.
                     *
                     * @param tab The tab that was reselected.
                     */
                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }
                }.also { tabListener = it }
            )

        }
    }
}
