/*
 * Each invoke supplies a new, empty ArrayList of Cell.
 */
package app.chat.viewmodel

import app.adapter.item.Cell

internal class ChatResultListFactory : Function0<MutableList<Cell>> {
    override fun invoke(): MutableList<Cell> = ArrayList()
}
