/*
 * Header cell with a read-only enabled flag that defaults to true.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell

class HeaderToggleItem(val header: String, enabled: Boolean = true) : Cell {
  val isEnabled: Boolean = enabled
}
