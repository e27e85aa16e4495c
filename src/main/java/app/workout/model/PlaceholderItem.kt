/*
 * A Cell with no data, so two instances differ only by identity.
 */
package app.workout.model

import app.adapter.item.Cell

class PlaceholderItem() : Cell
