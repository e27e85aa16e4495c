/*
 * List cell for a rest range, its group position, a focus flag and timestamps.
 */
package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell

class RestCell(
    val restFrom: Int,
    val restTo: Int,
    var lastInGroup: Boolean = true,
    var isFocused: Boolean = false,
    var startTime: Long = 0L,
    var endTime: Long = 0L
) : Cell
