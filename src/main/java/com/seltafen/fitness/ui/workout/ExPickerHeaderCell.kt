/*
 * Pairs an exercise cell with a duration that defaults to zero.
 */
package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell

class ExPickerHeaderCell(
    var exerciseCell: ExerciseCell,
    var duration: Int = 0
) : Cell {
}
