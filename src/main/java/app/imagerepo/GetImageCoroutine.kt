/*
 * Returns null for a null url. Otherwise a hit from repository.b_3 is returned, or else the result
 * of repository.c is stored into b_3 and returned.
 */
package app.imagerepo

import android.graphics.Bitmap

suspend fun GetImageCoroutine(repository: ImageRepository, url: String?): Bitmap? {
    if (url == null) return null
    repository.b_3.b(url)?.let { return it }

    return (repository .c.a(url) as Bitmap?)?.also { repository .b_3 .c(url, it) }
}
