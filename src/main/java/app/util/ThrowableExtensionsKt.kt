/*
 * Maps a RequestException to its status code; any other throwable gives null.
 */
package app.util

import com.seltafen.base.exception.RequestException

fun Throwable.errorCode(): Int? {
    return if (this is RequestException) statusCode else null
}
