/*
 * Binds home-screen workout cells into a RecyclerView through an adapter delegate, one layout per
 * cell. The delegate claims only WorkoutCell items, inflates the layout and forwards each cell's
 * reference, workout, first-element flag and width to the view holder. The holder sizes the card
 * by workout type, fills text, progress and target areas, and picks one of three content panels
 * and a gradient palette. Thumbnails load through Glide in a posted Runnable. The holder keeps
 * that Runnable and its Glide target so the next bind can cancel them before the view is reused.
 */
package com.seltafen.fitness.ui.home.activity

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.TagRepository
import com.pdora.app.R.id as ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.firestore.DocumentReference
import com.pdora.app.R
import app.adapter.item.Cell
import app.util.dipToPixels
import app.util.toggleVisibility
import app.units.UnitConfigManager
import app.workout.enums.WorkoutMode
import app.res.ids.icons.WorkoutType
import app.home.cells.WorkoutCell
import app.home.model.WorkoutModel as WorkoutItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as DelegateAdapter

/**
 * The click callback is passed unchanged to every holder this delegate creates.
 */
class WorkoutDelegate(private val onCellClick: (Cell) -> Unit) :
    DelegateAdapter<WorkoutCell, Cell, WorkoutDelegate.WorkoutViewHolder>() {

    /**
     * Inflates without attaching to parent, because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): WorkoutViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(
            R.layout.workout_delegate,
            parent, false
        )
        return WorkoutViewHolder(view, onCellClick)
    }

    /**
     * Payloads are ignored, so every bind redraws the whole cell.
     */
    override fun onBindViewHolder(
        item: WorkoutCell,
        holder: WorkoutViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bindWorkout(
            item.documentReference,
            item.workout,
            item.firstElement,
            item.width
        )
    }

    /**
     * Only WorkoutCell instances reach this delegate; every other Cell goes to other delegates.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean =
        item is WorkoutCell

    class WorkoutViewHolder(itemView: View, private val onClick: (Cell) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the pending thumbnail Runnable so a later bind can remove it from the message
         * queue before it runs.
         */
        private var thumbnailLoader: Runnable? = null
        /**
         * Holds the active Glide target so a later bind can clear a running or finished load on
         * this recycled view.
         */
        private var thumbnailTarget: CustomTarget<Drawable>? = null
        /**
         * The isFirstElement flag is accepted but has no effect on anything this method sets.
         */
        fun bindWorkout(
            documentReference: DocumentReference?,
            item: WorkoutItem,
            isFirstElement: Boolean,
            width: Int,
        ) {
            val context = itemView.context
            // card width minus 30dp of horizontal spacing
            val width1 = width - (30 * context.resources.displayMetrics.density + 0.5f).toInt()

            // Example: width 1080 px at density 3 gives 30*3+0.5 = 90.5, truncated to 90, so
            // width1 = 990.
            if (item.workout?.type != WorkoutType.REST.value && item.workout?.type != WorkoutType.NOT_ASSIGNED.value) {
                // Cardio cards are wider than tall (990 / 1.25 = 792 px); other trainable types
                // are square (990 px).
                val height = width1 / if (item.workout?.type == WorkoutType.CARDIO.value) 1.25f else 1.0f
                itemView.findViewById<CardView>(ViewIds.workoutLayout).requestLayout()
                itemView.findViewById<CardView>(ViewIds.workoutLayout).layoutParams.height = height.toInt()
                itemView.findViewById<CardView>(ViewIds.workoutLayout).layoutParams.width = width1
                // The new WorkoutCell sent to the callback carries only the reference and workout,
                // not the width or first-element flag.
                itemView.findViewById<CardView>(ViewIds.workoutLayout).setOnClickListener {
                    if (item.workout?.type != WorkoutType.REST.value) {
                        onClick.invoke(WorkoutCell(documentReference, item))
                    }
                }
            } else {
                // Rest and unassigned cards are a third as tall (990 / 3 = 330 px) and have their
                // click listener removed, so recycled views do not keep an old one.
                itemView.findViewById<CardView>(ViewIds.workoutLayout).requestLayout()
                itemView.findViewById<CardView>(ViewIds.workoutLayout).layoutParams.height =
                    (width1 / 3f).toInt()
                itemView.findViewById<CardView>(ViewIds.workoutLayout).layoutParams.width = width1
                itemView.findViewById<CardView>(ViewIds.workoutLayout).setOnClickListener(null)
            }

            // A null percent shows as 0 on the bar.
            itemView.findViewById<ProgressBar>(ViewIds.workoutProgress)?.progress =
                item.workoutProgressPercent?.toInt() ?: 0
            // Because null?.toInt() is null and null != 0, a null percent hides this view just as
            // a nonzero one does; only an exact 0 shows it.
            if (item.workoutProgressPercent?.toInt() != 0) {
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).visibility = View.GONE
            } else {
                itemView.findViewById<View>(ViewIds.vWorkoutProgressBar).visibility = View.VISIBLE
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.workoutHeader).text = item.title
            // workout name
            itemView.findViewById<AppCompatTextView>(ViewIds.bodyPart).text = item.workout?.name
            // workout target area
            val targetAreas = TagRepository.getTagsData()[CollectionType.TARGETAREAS.value]

            // Target area ids with no entry in the tag map are skipped silently. If every id is
            // unknown, the text view stays visible with an empty string while the icon below is
            // hidden.
            val targetList = mutableListOf<String>()
            if (item.workout?.targetArea.isNullOrEmpty()) {
                itemView.findViewById<AppCompatTextView>(ViewIds.impactedPart).visibility = View.GONE
            } else {
                item.workout?.targetArea?.forEach {
                    targetAreas?.get(it)?.let { targetArea ->
                        targetList.add(targetArea.value)
                    }
                }
                itemView.findViewById<AppCompatTextView>(ViewIds.impactedPart).text =
                    targetList.joinToString(", ")
                itemView.findViewById<AppCompatTextView>(ViewIds.impactedPart).visibility = View.VISIBLE
            }

            // The icon follows the resolved names, not the raw ids.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivImapactedBodyPart).toggleVisibility(targetList.size > 0)

            // Each branch below must assign the palette, so an unrecognized type cannot fall
            // through with the palette unset.
            val colorPalette: IntArray
            when (item.workout?.type) {
                WorkoutType.NOT_ASSIGNED.value -> {
                    // Durations are in seconds and use integer division, so 90 s shows as 1 min.
                    itemView.findViewById<AppCompatTextView>(ViewIds.duration).text =
                        itemView.context.getString(
                            R.string.text_min,
                            (item.workout?.duration ?: 0) / 60
                        )
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_no_workout).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_rest_day).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_workout).visibility = View.GONE
                    colorPalette = UnitConfigManager.getRestDayColors()
                }
                WorkoutType.REST.value -> {
                    itemView.findViewById<AppCompatTextView>(ViewIds.duration).text =
                        itemView.context.getString(
                            R.string.text_min,
                            (item.workout?.duration ?: 0) / 60
                        )
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_rest_day).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_no_workout).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_workout).visibility = View.GONE
                    colorPalette =
                        UnitConfigManager.getRestDayColors()
                }
                WorkoutType.WORKOUT.value -> {
                    itemView.findViewById<AppCompatTextView>(ViewIds.duration).text =
                        itemView.context.getString(
                            R.string.text_min,
                            (item.workout?.duration ?: 0) / 60
                        )
                    // workout title
                    itemView.findViewById<AppCompatTextView>(ViewIds.workoutHeader).text =
                        itemView.context.getString(R.string.title_workout)
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_workout).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_rest_day).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_no_workout).visibility = View.GONE
                    colorPalette =
                        UnitConfigManager.getWoColors()
                }
                WorkoutType.CARDIO.value -> {
                    // For HIIT the total is warm-up + rounds × (high + steady) + cool-down.
                    // Example: 300 + 8 × (20 + 10) + 120 = 660 s, shown as 11 min. Missing parts
                    // count as 0, and null rounds drops the interval term.
                    val duration = item.workout?.run {
                        when (subType) {
                            WorkoutMode.HIIT.value -> {
                                (warmUp?.duration
                                    ?: 0) + (rounds?.let {
                                    ((highIntensity?.duration
                                        ?: 0) + (steadyState?.duration ?: 0)) * it
                                } ?: 0) + (coolDown?.duration ?: 0)
                            }
                            // Any subtype other than HIIT or LISS yields null, which shows as 0
                            // min.
                            WorkoutMode.LISS.value -> {
                                this.duration
                            }
                            else -> null
                        }
                    }

                    itemView.findViewById<AppCompatTextView>(ViewIds.duration).text =
                        itemView.context.getString(R.string.text_min, (duration ?: 0) / 60)
                    // workout title
                    itemView.findViewById<AppCompatTextView>(ViewIds.workoutHeader).text =
                        itemView.context.getString(R.string.title_cardio)
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_workout).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_rest_day).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(ViewIds.cl_no_workout).visibility = View.GONE
                    colorPalette =
                        UnitConfigManager.getCardioColors()
                }
                else -> {
                    // Any type value outside the four handled ones aborts the bind with an
                    // exception.
                    throw IllegalArgumentException("Wrong workout type value")
                }
            }

            // The same gradient is used whether or not a thumbnail exists, with corners of 12dp
            // converted to pixels.
            val gradientDrawable =
                DrawableUtils.drawable(
                    colorPalette,
                    GradientDrawable.Orientation.TR_BL,
                    context.dipToPixels(12f).toFloat()
                )

            // Cancels the previous bind's work first, so a late image meant for another row cannot
            // appear in this reused view.
            thumbnailLoader?.let { itemView.findViewById<ConstraintLayout>(ViewIds.cl_workout).removeCallbacks(it) }
            thumbnailTarget?.let { Glide.with(itemView).clear(it) }
            thumbnailLoader = null
            thumbnailTarget = null
            ViewUtils.setVisible(
                false,
                itemView.findViewById<AppCompatImageView>(ViewIds.ivThumbnail)
            )

            // With no thumbnail, the gradient goes on whichever panel the type made visible.
            if (item.workout?.thumbnail.isNullOrEmpty()) {
                when (item.workout?.type) {
                    WorkoutType.NOT_ASSIGNED.value -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.cl_no_workout).background =
                            gradientDrawable
                    }

                    WorkoutType.REST.value -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.cl_rest_day).background =
                            gradientDrawable
                    }

                    else -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.cl_workout).background =
                            gradientDrawable
                    }
                }
                itemView.findViewById<View>(ViewIds.gradient_before).visibility = View.GONE
            } else {
                // With a thumbnail, the gradient sits on the workout panel as a backdrop until the
                // image arrives.
                itemView.findViewById<View>(ViewIds.gradient_before).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(ViewIds.cl_workout).background = gradientDrawable
                itemView.findViewById<ConstraintLayout>(ViewIds.cl_workout).apply {
                    // The load is deferred with post so it runs after this bind returns, once the
                    // layout can report a size for the Glide target.
                    val loader = WorkoutThumbnailLoader(this, this@WorkoutViewHolder, width, item, documentReference)
                    thumbnailLoader = loader
                    post(loader)
                }
            }
        }

        /**
         * The width, holder and document reference are stored, but run uses only layout, holder
         * and item.
         */
        private class WorkoutThumbnailLoader(
            val layout: ConstraintLayout,
            val holder: WorkoutViewHolder,
            val width: Int,
            val item: WorkoutItem,
            val documentReference: DocumentReference?
        ) :
            Runnable {
            override fun run() {
                layout.run {
                    // The target is stored on the holder so the next bind can clear it. A null
                    // thumbnail becomes an empty string before ViewUtils.adjustImageUrl.
                    holder.thumbnailTarget = Glide.with(findViewById<ConstraintLayout>(ViewIds.cl_workout))
                        .load(ViewUtils.adjustImageUrl(item.workout?.thumbnail ?: ""))
                        .centerCrop()
                        .into(object :
                            CustomTarget<Drawable>(
                                layout.width,
                                layout.height
                            ) {
                            // The image view is made visible only here, after the previous bind
                            // hid it, and the overlay view is shown with it.
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                layout.findViewById<AppCompatImageView>(ViewIds.ivThumbnail).run {
                                    ViewUtils.setVisible(true, this)
                                    setImageDrawable(resource)
                                }
                                layout.findViewById<View>(ViewIds.gradient_before).visibility = View.VISIBLE
                            }

                            // Glide calls this when the target is cleared, for example by the next
                            // bind. Setting the placeholder releases the drawable Glide may reuse.
                            override fun onLoadCleared(placeholder: Drawable?) {
                                layout.findViewById<AppCompatImageView>(ViewIds.ivThumbnail).setImageDrawable(placeholder)

                            }

                        })
                }
            }
        }
    }
}
