/*
 * A single-method callback that SaveButtonAdapter calls when its save button is tapped.
 */
package app.measure.ui.tracking

interface OnSaveListener {
    fun onSave()
}
