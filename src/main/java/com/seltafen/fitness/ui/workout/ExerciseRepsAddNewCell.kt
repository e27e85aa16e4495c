/*
 * A Cell with no properties, told apart in a list only by its type.
 */
package com.seltafen.fitness.ui.workout

import app.adapter.item.Cell

class ExerciseRepsAddNewCell constructor()
  : Cell
