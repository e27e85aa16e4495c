/*
 * Observes SingleEvent values and runs the callback once for each event; null values and events
 * already handled are skipped.
 */
package app.data

import androidx.lifecycle.Observer

class EventObserver<T>(
    private val onEventUnhandledContent: (T) -> Unit
) : Observer<SingleEvent<out T>?> {
    override fun onChanged(value: SingleEvent<out T>?) {
        value?.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent(value)
        }
    }
}
