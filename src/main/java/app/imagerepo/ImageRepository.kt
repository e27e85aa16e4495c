package app.imagerepo

import android.graphics.Bitmap
import android.util.LruCache

// What GetImageCoroutine reads: a memory cache of bitmaps by url (b_3: b gets, c puts) and the loader it falls back to (c.a).
class ImageRepository(val c: Loader, cacheSize: Int = 20) {
    val b_3 = Cache(cacheSize)

    class Cache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
        fun b(url: String): Bitmap? = get(url)

        fun c(url: String, bitmap: Bitmap) {
            put(url, bitmap)
        }
    }

    fun interface Loader {
        suspend fun a(url: String): Any?
    }
}
