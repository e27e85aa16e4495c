/*
 * Cell pairing a tag and its key with a changeable day group and minimum, plus a fixed maximum.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell
import com.seltafen.fitbud.data.DayGroup
import com.seltafen.fitbud.data.Tag

class DayGroupTag(
  val tagKey: String,
  val tag: Tag,
  var dayGroup: DayGroup?,
  var min: Double?,
  val max: Double?
) : Cell
