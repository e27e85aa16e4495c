/*
 * Single-method callback that passes one Boolean status through onToggled.
 */
package app.listener

interface OnDataSelectedListener {
    fun onDataSelected(status: Boolean)
}
