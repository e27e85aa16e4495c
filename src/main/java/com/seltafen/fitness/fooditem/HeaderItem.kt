/*
 * Cell carrying one read-only header string.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell

class HeaderItem(val header: String) : Cell
