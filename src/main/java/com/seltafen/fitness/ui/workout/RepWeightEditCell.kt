/*
 * Holds one exercise reference's editable rep count and weight, either of which may be absent.
 */
package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell

class RepWeightEditCell(val exerciseRefType: String,var exerciseRef: String, var rep: Int?, var weight: Double?): Cell {
}
