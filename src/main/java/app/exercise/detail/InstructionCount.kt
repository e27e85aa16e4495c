/*
 * Row pairing an instruction string with an integer count.
 */
package app.exercise.detail

import app.adapter.item.Cell

class InstructionCount (val instruction: String, val count: Int) : Cell
