/*
 * Glide model loader that serves a MediaGlideModel from its file path when that file exists, and
 * otherwise from its storage reference through StorageLoader's fetcher. Both branches use a cache
 * key built from the storage reference, so a local copy and a remote download of the same image
 * share one cached entry. The local fetcher opens the file stream when loading and closes it on
 * cleanup.
 */
package com.seltafen.base.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class LocalStorageLoader : ModelLoader<MediaGlideModel, InputStream> {

    class LocalStorageLoaderFactory : ModelLoaderFactory<MediaGlideModel, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<MediaGlideModel, InputStream> {
            return LocalStorageLoader()
        }

        override fun teardown() {}

    }

    override fun buildLoadData(
        localStorageFile: MediaGlideModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {

        val key = StorageLoader.Key(localStorageFile.storageRef)
        Timber.tag("LOCALCACHE").d(key.toString())
        // The file's existence is checked each time load data is built, so a file that appears
        // later is used for later loads.
        if (File(localStorageFile.filePath).exists()) {
            return ModelLoader.LoadData(
                key,
                LocalStorageFetcher(localStorageFile.filePath)
            )
        } else {
            return ModelLoader.LoadData(
                key,
                StorageLoader.Fetcher(localStorageFile.storageRef)
            )
        }
    }

    /**
     * Accepts every MediaGlideModel, because the choice of source is made in buildLoadData.
     */
    override fun handles(reference: MediaGlideModel): Boolean {
        return true
    }

    private class LocalStorageFetcher(private val filePath: String) : DataFetcher<InputStream> {
        private var stream: InputStream? = null
        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        /**
         * Closes the stream opened by loadData; if closing fails, the error is logged and the
         * reference is kept.
         */
        override fun cleanup() {
            if (stream != null) {
                try {
                    stream!!.close()
                    stream = null
                } catch (e: IOException) {
                    Timber.tag("LocalStorageFetcher").w(e)
                }

            }
        }

        /**
         * There is nothing to cancel, since loadData opens the file and hands it over in one step.
         */
        override fun cancel() {}

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // The stream is kept so that cleanup can close it after Glide has read it.
            val stream = FileInputStream(filePath)
            this.stream = stream
            callback.onDataReady(stream)
        }

    }

}
