/*
 * Lets Glide load images from Firebase Storage references. Glide asks the Factory for the loader,
 * and the loader pairs each reference with a Key for caching and a Fetcher for the data. The
 * Fetcher downloads the object into a temporary file, blocking its thread, and hands Glide a
 * stream over that file.
 */
package com.seltafen.base.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.StorageReference
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.MessageDigest

// Loads a Storage object for Glide: it is downloaded to a temporary file and read from there.
class StorageLoader : ModelLoader<StorageReference, InputStream> {

    class Factory : ModelLoaderFactory<StorageReference, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<StorageReference, InputStream> = StorageLoader()

        override fun teardown() {}
    }

    /**
     * Cache identity comes from the reference's path, so two references to the same object share
     * one cached entry.
     */
    class Key(private val ref: StorageReference) : com.bumptech.glide.load.Key {
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(ref.path.toByteArray(com.bumptech.glide.load.Key.CHARSET))
        }

        override fun equals(other: Any?) = other is Key && other.ref == ref

        override fun hashCode() = ref.hashCode()

        override fun toString() = ref.toString()
    }

    class Fetcher(private val ref: StorageReference) : DataFetcher<InputStream> {
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            var tmp: File? = null
            try {
                // The reference's name becomes the suffix of the temporary file.
                val file = File.createTempFile("storage", ref.name)
                tmp = file
                // Tasks.await blocks until the download ends and throws if it fails, which sends
                // the load to the catch block below.
                Tasks.await(ref.getFile(file))
                // The file is deleted as soon as its stream is open. The stream can still read the
                // data, and nothing is left on disk once cleanup closes it.
                stream = FileInputStream(file).also { file.delete() }
                callback.onDataReady(stream)
            } catch (e: Exception) {
                // If the download fails after the temporary file was made, the file is removed
                // here.
                tmp?.delete()
                callback.onLoadFailed(e)
            }
        }

        /**
         * Glide calls this once it is done with the data; closing the stream frees the deleted
         * file's storage.
         */
        override fun cleanup() {
            stream?.close()
            stream = null
        }

        override fun cancel() {}

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.REMOTE
    }

    /**
     * Width, height and options are ignored: every reference loads the whole stored object.
     */
    override fun buildLoadData(model: StorageReference, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> =
        ModelLoader.LoadData(Key(model), Fetcher(model))

    override fun handles(model: StorageReference): Boolean = true
}
