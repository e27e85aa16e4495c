/*
 * Cell with no fields or members; only its type tells it apart.
 */
package com.seltafen.fitness.fooditem

import app.adapter.item.Cell

class EmptyMealEntry : Cell
