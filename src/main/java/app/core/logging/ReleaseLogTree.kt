package app.core.logging

import android.util.Log
import s.a.a_2

class ReleaseLogTree : a_2.b() {
     override fun k(priority: Int, tag: String?, message: String, t: Throwable?) {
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
