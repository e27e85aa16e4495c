// Debug logging through Timber.
package util.log

import timber.log.Timber

object Logger {
    fun log(message: String?) {
        Timber.d(message)
    }
}
