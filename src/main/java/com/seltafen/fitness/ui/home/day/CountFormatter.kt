/*
 * Formats a count as text, showing any value above 99 as "99+".
 */
package com.seltafen.fitness.ui.home.day

fun formatCount(count: Long) : String {
   return  formatCapped(count)
}

private fun formatCapped(count: Long): String {
    return if (count > 99) "99+" else count.toString()
}
