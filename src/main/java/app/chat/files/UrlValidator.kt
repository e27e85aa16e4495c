/*
 * Accepts a URL string if either URLUtil or the Patterns.WEB_URL regex considers it valid.
 */
package app.chat.files

import android.util.Patterns
import android.webkit.URLUtil

object UrlValidator {

    fun isValidUrl(url: String): Boolean {
        val isValidUrlCol = URLUtil.isValidUrl(url)
        val isValidHttPStrict = Patterns.WEB_URL.matcher(url).matches()
        return isValidUrlCol || isValidHttPStrict
    }
}
