/*
 * Lets a ViewGroup's children be walked with for loops and Sequence operations, stepping the index
 * from 0 while it stays below childCount, which is read fresh on each check.
 */
package app.ui.views

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = object: Sequence<View> {
        override fun iterator(): Iterator<View> = this@children.iterator()
    }

operator fun ViewGroup.iterator(): Iterator<View> = ChildViewIterator(this)

private class ChildViewIterator(private val group: ViewGroup) : MutableIterator<View> {
    private var index = 0

    override fun next(): View = group.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun hasNext(): Boolean = (index < group.childCount)

    override fun remove() {
        // Removes the child last returned by next and steps the index back, so the following child
        // is not skipped.
        group.removeViewAt(--index)
    }
}
