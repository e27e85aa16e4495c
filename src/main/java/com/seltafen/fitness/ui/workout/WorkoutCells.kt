/*
 * Extension helpers that turn workout cells into numbers and text: logging defaults for weight and
 * reps, target labels and spoken announcements. Most ExerciseCell helpers branch on the target
 * mode, read from exercise.type for values or exercise.weight_type for weights. FIXED reads index
 * 0, PERSET reads the entry for the 1-based currentSet, and RANGE reads either the last entry or
 * the first two. buildSpeech builds its sentence from primaryText, primaryWt, secondaryText and
 * secondaryWt, so changing their formats changes what is spoken.
 */
package com.seltafen.fitness.ui.workout

import com.seltafen.fitbud.data.TAGS
import app.repository.TagRepository
import app.workout.enums.MetricType
import app.workout.enums.SetTargetMode
import app.sync.model.MeasurementUnits
import kotlin.math.max
import kotlin.math.roundToInt

const val EXERCISE_COMPLETE_THRESHOLD = 10

/**
 * Returns -1 when the group has no exercise list or the exercise is not in it, following indexOf's
 * convention.
 */
fun ExerciseCell.indexOfExerciseInGroup(): Int {
    return group.exercises?.indexOf(exercise) ?: -1
}

/**
 * Yields a target only for duration metrics and 0 otherwise; for example PERSET with currentSet 2
 * and values [30, 45] gives 45.
 */
fun ExerciseCell.getDuration(): Int {
    return if (isDuration()) {
        if (exercise.type == SetTargetMode.FIXED.value) {
            exercise.values?.getOrNull(0) ?: 0
        } else if (exercise.type == SetTargetMode.PERSET.value) {
            // currentSet is 1-based; a currentSet of 0 asks for index -1, which getOrNull turns
            // into null and so 0 rather than throwing.
            exercise.values?.getOrNull(currentSet - 1) ?: 0
        } else if (exercise.type == SetTargetMode.RANGE.value) {
            // Reads the last entry, the top of the range; max keeps the index non-negative when
            // the list is empty.
            exercise.values?.getOrNull(
                max(
                    (exercise.values?.size ?: 0) - 1,
                    0
                )
            ) ?: 0
        } else {
            0
        }
    } else {
        0
    }
}

fun ExerciseCell.isDuration(): Boolean {
    // The exercise's own ref_type wins; the wrapped model's type is used only when ref_type is
    // null.
    val metricType = exercise.ref_type ?: exerciseWrap?.model?.type
    return MetricType.DURATION.value == metricType
}

/**
 * Stored weights are rounded to whole numbers, so FIXED with weights [22.5] gives 23; an unknown
 * mode or a missing entry gives defaultWeight.
 */
fun ExerciseCell.defaultWeightForLogging(defaultWeight: Int = DEFAULT_WEIGHTS): Int {
    return if (exercise.weight_type == SetTargetMode.FIXED.value) {
        exercise.weights?.getOrNull(0)?.roundToInt() ?: defaultWeight
    } else if (exercise.weight_type == SetTargetMode.PERSET.value) {
        exercise.weights?.getOrNull(currentSet - 1)?.roundToInt() ?: defaultWeight
    } else if (exercise.weight_type == SetTargetMode.RANGE.value) {
        // Takes the last weight, the top of the range, and falls back to defaultWeight when the
        // list is null or empty.
        val v = exercise.weights?.lastOrNull()
        (if (exercise.weights != null && v != null) v else defaultWeight.toDouble()).roundToInt()
    } else {
        defaultWeight
    }
}

/**
 * Falls back to 10 reps whenever the mode is unknown or the indexed value is missing; RANGE takes
 * the upper bound, so values [8, 12] give 12.
 */
fun ExerciseCell.defaultRepForLogging(): Int {
    return if (exercise.type == SetTargetMode.FIXED.value) {
        exercise.values?.getOrNull(0) ?: 10
    } else if (exercise.type == SetTargetMode.PERSET.value) {
        exercise.values?.getOrNull(currentSet - 1) ?: 10
    } else if (exercise.type == SetTargetMode.RANGE.value) {
        exercise.values?.lastOrNull() ?: 10
    } else {
        10
    }
}

/**
 * RANGE joins the first two values as "min-max", so [8, 12] gives "8-12"; missing entries print as
 * 0.
 */
fun ExerciseCell.primaryText(): String {
    return if (exercise.type == SetTargetMode.FIXED.value) {
        exercise.values?.getOrNull(0)?.toString() ?: "0"
    } else if (exercise.type == SetTargetMode.PERSET.value) {
        exercise.values?.getOrNull(currentSet - 1)?.toString() ?: "0"
    } else if (exercise.type == SetTargetMode.RANGE.value) {
        val min = exercise.values?.getOrNull(0) ?: "0"
        val max = exercise.values?.getOrNull(1) ?: "0"
        "$min-$max"
    } else {
        "0"
    }
}

/**
 * Weights are converted to the display unit by MeasurementUnits before rounding. An unset FIXED or
 * PERSET weight yields an empty string, which buildSpeech uses to drop the weight phrase, while
 * RANGE always yields "min-max", with missing bounds converted from 0.0.
 */
fun ExerciseCell.primaryWt(): String {
    return if (exercise.weight_type == SetTargetMode.FIXED.value) {
        val min = exercise.weights?.getOrNull(0)
        min?.let {
            MeasurementUnits.convert(it, "weight").roundToInt().toString().format(1)
        } ?: ""
    } else if (exercise.weight_type == SetTargetMode.PERSET.value) {
        val min = exercise.weights?.getOrNull(currentSet - 1)
        min?.let {
            MeasurementUnits.convert(it, "weight").roundToInt().toString().format(1)
        } ?: ""
    } else if (exercise.weight_type == SetTargetMode.RANGE.value) {
        val min =
            MeasurementUnits.convert(exercise.weights?.getOrNull(0) ?: 0.0, "weight")
                .roundToInt().toString().format(1)
        val max =
            MeasurementUnits.convert(exercise.weights?.getOrNull(1) ?: 0.0, "weight")
                .roundToInt().toString().format(1)
        "$min-$max"
    } else {
        ""
    }
}

/**
 * When side is exactly "none" the label is just "reps". Otherwise the side tag's value follows, or
 * "Per Side." when the tag or model is missing.
 */
fun ExerciseCell.secondaryText(): String {
    val side =
        TagRepository.findTag(TAGS.SIDES.value)?.tags?.get(exerciseWrap?.model?.side)

    return if (exerciseWrap?.model?.side == "none") {
        "reps"
    } else {
        "reps ${side?.value ?: "Per Side."}"
    }
}

fun ExerciseCell.secondaryWt(): String {
    return MeasurementUnits.unit("weight")
}

/**
 * Splits the larger rest bound, so 90 gives "Rest for 1 minutes 30 seconds"; a zero part is left
 * blank, which can leave stray spaces.
 */
fun RestCell.buildSpeech(): String {
    val duration = consideredDuration()
    val min = duration / 60
    val sec = duration % 60
    return "Rest for ${if (min > 0) "$min minutes" else ""} ${if (sec > 0) "$sec seconds" else ""}"
}

// The larger of the two configured durations.
fun RestCell.consideredDuration(): Int {
    return restFrom.coerceAtLeast(restTo)
}

/**
 * The dash in range labels becomes " to ", so "8-12" is read as "8 to 12". Duration exercises
 * speak primaryText rather than getDuration, so a RANGE duration reads both bounds.
 */
fun ExerciseCell.buildSpeech(): String {
    val name = exerciseWrap?.model?.name ?: ""
    return if (isDuration()) {
        val sets = if (primaryText().isNotEmpty() && primaryText().contains("-")) {
            primaryText().replace("-", " to ")
        } else {
            primaryText()
        }
        "$name $sets seconds"
    } else {
        val sets =
            if (primaryText().isNotEmpty() && primaryText().contains("-")) {
                primaryText().replace("-", " to ")
            } else {
                primaryText()
            }
        val weight =
            if (primaryWt().isNotEmpty() && primaryWt().contains("-")) {
                primaryWt().replace("-", " to ")
            } else {
                primaryWt()
            }
        "$name $sets ${secondaryText()} ${if (weight.isNotEmpty()) {
            "$weight ${secondaryWt()}"
        } else {
            ""
        }}"
    }
}

/**
 * A null workout gives an empty name and a duration of 0, so the sentence is only spaces.
 */
fun CardioCell.buildSpeech(): String {
    val name = cardioWorkout?.title ?: ""
    val duration = cardioWorkout?.duration ?: 0
    val min = duration / 60
    val sec = duration % 60
    return "$name ${if (min > 0) "$min minutes" else ""} ${if (sec > 0) "$sec seconds" else ""}"
}

/**
 * Shows "from - to" only when both bounds are positive; otherwise shows the larger, so restFrom 0
 * and restTo 45 give "45".
 */
fun RestCell.displayText(): String {
    return if (restFrom > 0 && restTo > 0) {
        "$restFrom - $restTo"
    } else {
        consideredDuration().toString()
    }
}

// The functions above, called as f(cell).
@JvmName("indexOfExerciseInGroupOf")
fun indexOfExerciseInGroup(cell: ExerciseCell) = cell.indexOfExerciseInGroup()

/**
 * Each wrapper needs its own JVM name because an extension compiles to a static method taking the
 * receiver as its first parameter, which would give it the same signature as the wrapper.
 */
@JvmName("defaultRepForLoggingOf")
fun defaultRepForLogging(cell: ExerciseCell) = cell.defaultRepForLogging()

/**
 * Unlike the extension, whose default is DEFAULT_WEIGHTS, this wrapper uses 10 when defaultWeight
 * is omitted.
 */
@JvmName("defaultWeightForLoggingOf")
fun defaultWeightForLogging(cell: ExerciseCell, defaultWeight: Int = 10) = cell.defaultWeightForLogging(defaultWeight)

@JvmName("primaryTextOf")
fun primaryText(cell: ExerciseCell) = cell.primaryText()

@JvmName("primaryWtOf")
fun primaryWt(cell: ExerciseCell) = cell.primaryWt()

@JvmName("secondaryTextOf")
fun secondaryText(cell: ExerciseCell) = cell.secondaryText()

@JvmName("secondaryWtOf")
fun secondaryWt(cell: ExerciseCell) = cell.secondaryWt()

@JvmName("buildSpeechOfRest")
fun buildSpeech(cell: RestCell) = cell.buildSpeech()

@JvmName("buildSpeechOfCardio")
fun buildSpeech(cell: CardioCell) = cell.buildSpeech()
