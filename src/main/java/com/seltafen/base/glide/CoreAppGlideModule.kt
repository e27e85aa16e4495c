/*
 * Configures Glide so that MediaGlideModel and StorageReference models load as input streams
 * through the loaders registered here, and caps the memory cache at 20 MB. ProgressListeners
 * passes download progress for a key to the receivers stored under that key in the shared
 * companion maps, posting each callback on the main thread. Each receiver is throttled, so it
 * hears only when progress moves by another step of its scale. The last step sent is stored per
 * receiver position under the same key.
 */
package com.seltafen.base.glide

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule
import com.google.firebase.storage.StorageReference
import java.io.InputStream
import java.util.HashMap

@GlideModule
class CoreAppGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(MediaGlideModel::class.java,
            InputStream::class.java,
            LocalStorageLoader.LocalStorageLoaderFactory())
        registry.append(StorageReference::class.java,
            InputStream::class.java,
            StorageLoader.Factory())
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val cacheSizeBytes = 1024 * 1024 * 20 // 20 MB
        builder.setMemoryCache(LruResourceCache(cacheSizeBytes.toLong()))
    }

    class ProgressListeners : ProgressUpdateCallback {

        companion object ListenerRegistry {
            /**
             * Receivers are listed per load key, and a receiver's position in this list is also
             * its position in the matching lengthsByKey list.
             */
            val listenersByKey = HashMap<String, MutableList<ProgressReceiver>>()
            val lengthsByKey = HashMap<String, MutableList<Long>>()

            fun clearKey(key: String) {
                listenersByKey.remove(key)
                lengthsByKey.remove(key)
            }
        }

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        override fun onProgressUpdate(key: String, bytesRead: Long, totalBytes: Long) {

            // Progress for a key with no registered receivers is ignored.
            val listeners = listenersByKey[key] ?: return

            // Once the transfer completes, the key's entries are removed, but the list already
            // read still gets this final update, so receivers do see completion.
            if (totalBytes <= bytesRead) ListenerRegistry.clearKey(key)

            listeners.forEach { progressReceiver ->
                val index = listeners.indexOf(progressReceiver)
                if (shouldDispatch(key, index, bytesRead, totalBytes, progressReceiver.scale)) {
                    // Receivers are called on the main thread, not on the thread reporting the
                    // bytes.
                    mainHandler.post { progressReceiver.onProgress(bytesRead, totalBytes) }
                }
            }
        }

        // Dispatches only when the progress, counted in steps of the receiver's scale, changed since the last dispatch
        private fun shouldDispatch(
            key: String,
            index: Int,
            bytesRead: Long,
            totalBytes: Long,
            increment: Float
        ): Boolean {
            // A zero scale, a zero byte count and completion always dispatch, skipping the step
            // comparison.
            if (increment == 0f || bytesRead == 0L || totalBytes == bytesRead) {
                return true
            }
            // Example: 30,000 of 120,000 bytes with scale 5 gives 25% / 5 = step 5, and the next
            // dispatch waits for step 6, at 30%.
            val percent = ((bytesRead * 100f) / totalBytes / increment).toLong()
            val lengthsList = lengthsByKey[key] ?: mutableListOf()
            val previous = if (lengthsList.size > index) lengthsList[index] else null
            return when {
                previous == null -> {
                    lengthsList.add(percent)
                    lengthsByKey[key] = lengthsList
                    true
                }
                percent != previous -> {
                    lengthsList[index] = percent
                    lengthsByKey[key] = lengthsList
                    true
                }
                else -> false
            }
        }
    }

    interface ProgressUpdateCallback {
        fun onProgressUpdate(key: String, bytesRead: Long, totalBytes: Long)
    }

    interface ProgressReceiver {
        fun onProgress(bytesRead: Long, totalBytes: Long)
        /**
         * Percentage step size used to throttle onProgress; zero means every update is passed on.
         */
        val scale: Float
    }
}
