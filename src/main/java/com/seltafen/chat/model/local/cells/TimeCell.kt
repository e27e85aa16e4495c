/*
 * A data class Cell wrapping a Date, so two cells are equal when their dates are equal.
 */
package com.seltafen.chat.model.local.cells

import app.adapter.item.Cell
import java.util.Date

data class TimeCell(val date:Date) : Cell
