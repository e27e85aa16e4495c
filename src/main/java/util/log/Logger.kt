// Debug logging through Timber.
package util.log

import timber.log.Timber

/**
 * Sends messages to Timber at debug level, and errors under a chosen tag through Tagged, which
 * keeps that tag.
 */
object Logger {
    fun log(message: String?) {
        Timber.d(message)
    }

    fun debug(message: String?) {
        Timber.d(message)
    }

    fun tag(tag: String) = Tagged(tag)

    class Tagged(private val tag: String) {
        fun error(t: Throwable) {
            Timber.tag(tag).e(t)
        }
    }
}
