/*
 * Cell pairing a string key with its tag, both read-only.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.Tag

class TagKeyEntry(val key: String, val tag: Tag) : Cell
