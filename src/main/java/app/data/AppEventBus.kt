package app.data

import org.greenrobot.eventbus.EventBus

object AppEventBus {
    private val eventBus = EventBus.c()

    fun <T> getStickyEvent(eventType: Class<T>): T {
        return eventBus.f(eventType)
    }

    fun postEvent(event: Event) {
        eventBus.m(event)
    }

    fun postStickyEvent(event: Event) {
        eventBus.p(event)
    }

    fun removeAllStickyEvents() {
        eventBus.s()
    }

    fun registerSubscriber(subscriber: Any) {
        if (!eventBus.k(subscriber)) {
            eventBus.r(subscriber)
        }
    }

    fun unregisterSubscriber(subscriber: Any) {
        if (eventBus.k(subscriber)) {
            eventBus.u(subscriber)
        }
    }
}
