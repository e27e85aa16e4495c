/*
 * Cell carrying one read-only details string.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell

class DetailsItem(val details: String) : Cell
