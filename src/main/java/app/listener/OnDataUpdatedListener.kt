/*
 * No-argument callback interface; implementers react in onDismissed without receiving any data.
 */
package app.listener

interface OnDataUpdatedListener {
    fun onDataUpdated()
}
