/*
 * Cell with only a read-only enabled flag, which is true unless set otherwise.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell

class ToggleItem(enabled: Boolean = true) : Cell {
  val isEnabled: Boolean = enabled
}
