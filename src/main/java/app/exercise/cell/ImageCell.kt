/*
 * List row holding a single non-null image URL.
 */
package app.exercise.cell

import app.adapter.item.Cell

class ImageCell(val imageUrl: String) : Cell
