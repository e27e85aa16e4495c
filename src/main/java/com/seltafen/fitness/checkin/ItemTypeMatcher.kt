/*
 * The check-in detail delegate handles a cell only when it is a CheckInDetailCell; the list and
 * the index are ignored.
 */
package com.seltafen.fitness.checkin

import app.checkin.cell.CheckInDetailCell
import app.adapter.item.Cell

internal val ItemTypeMatcher: (checkInData: Cell, checkInDataCollection: List<Cell>, index: Int) -> Boolean =
        { checkInData, _, _ ->
            checkInData is CheckInDetailCell
        }
