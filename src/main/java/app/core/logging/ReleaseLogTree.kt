/*
 * Sends Timber logs to Android's Log, writing verbose, debug and info at debug level and every
 * other priority as an error.
 */
package app.core.logging

import android.util.Log
import timber.log.Timber

class ReleaseLogTree : Timber.Tree() {
     override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            Log.VERBOSE, Log.DEBUG, Log.INFO -> {
                Log.d(tag, message, t)
            }

            else -> {
                Log.e(tag, message, t)
            }
        }
    }
}
