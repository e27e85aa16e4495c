/*
 * Singleton over greenrobot EventBus's default bus that posts Event objects, either plain or
 * sticky, reads and clears sticky events, and registers subscribers. Register and unregister first
 * ask the bus, so a repeated call is skipped rather than passed on.
 */
package app.data

import org.greenrobot.eventbus.EventBus

object AppEventBus {
    /**
     * Returns the object itself, so callers can use either AppEventBus or AppEventBus.instance.
     */
    val instance: AppEventBus
        get() = this

    private val eventBus = EventBus.getDefault()

    fun <T> getStickyEvent(eventType: Class<T>): T {
        return eventBus.getStickyEvent(eventType)
    }

    fun postEvent(event: Event) {
        eventBus.post(event)
    }

    fun postStickyEvent(event: Event) {
        eventBus.postSticky(event)
    }

    fun removeAllStickyEvents() {
        eventBus.removeAllStickyEvents()
    }

    /**
     * EventBus rejects registering the same subscriber twice, so the check keeps repeated calls
     * harmless.
     */
    fun registerSubscriber(subscriber: Any) {
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber)
        }
    }

    fun unregisterSubscriber(subscriber: Any) {
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber)
        }
    }
}
