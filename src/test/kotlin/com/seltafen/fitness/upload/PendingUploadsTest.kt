/*
 * Checks that an upload left mid-way in the upload table is resumed when the app starts again,
 * while an already uploaded row is left alone. It seeds two rows and drains the service starts
 * from sign-in. It then restarts the app and captures the one service intent the restart sends.
 * That service is run by hand, and the test waits until storage holds the pending file and its row
 * and local copy are gone.
 */
package com.seltafen.fitness.upload

import android.net.Uri
import app.data.EntryPoint
import app.data.MediaType
import app.data.PhotoSide
import app.data.UploadState
import com.google.firebase.storage.FirebaseStorage
import com.seltafen.base.db.FitnessDB
import com.seltafen.base.db.entities.UploadFile
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.fitness.Host
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

// An upload left unfinished when the app stopped is sent by its next start, which starts the upload service for
// it; once uploaded its row and its local file are removed. A finished upload is not sent again.
@RunWith(RobolectricTestRunner::class)
class PendingUploadsTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Writes a cache file whose content is its own name, so the uploaded copy can later be matched
     * by its text as well as its file name.
     */
    private fun file(name: String, state: UploadState) = UploadFile(
        fileStorageReference = StorageReferences.getOriginalUploadReference(StorageFolder.CHECK_IN, name),
        fileUri = Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, name).also { it.writeText(name) }),
        uploadState = state,
        fileSource = EntryPoint.CHECK_IN,
        contentType = MediaType.IMAGE,
        progressImageType = PhotoSide.FRONT,
        date = "20261218"
    )

    @Test
    fun anUnfinishedUploadIsSentByTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        // Points storage at a directory under the cache, which the uploaded lambda walks to find
        // what arrived.
        val storage = File(app.cacheDir, "storage").also { FirebaseStorage.setRootDirectory(it) }
        Host.signIn()
        val dao = FitnessDB.getInstance(app).uploadFileDao()
        val pending = file("front_c1.jpg", UploadState.UPLOADING)
        runBlocking {
            dao.insert(pending)
            dao.insert(file("side_c1.jpg", UploadState.UPLOADED))
        }
        // Each read of nextStartedService removes that start from the queue, so the loop drains
        // any starts made by sign-in or the inserts. Only the restart's starts are then counted.
        while (shadowOf(app).nextStartedService != null) Unit

        // Koin is stopped first because onCreate starts it again, and a second start while one is
        // running fails.
        stopKoin()
        app.onCreate() // the app's next start
        var service: android.content.Intent? = null
        // Keeps the first service intent the restart sends.
        Host.waitFor { shadowOf(app).nextStartedService?.also { service = it } != null }
        Host.idle()
        // After idling no second start is queued, so the restart started the service only once.
        assertNull(shadowOf(app).nextStartedService)
        // Robolectric only records a service start, so the service is built from the captured
        // intent and its start command is run here.
        Robolectric.buildService(UploadService::class.java, service).create().startCommand(0, 1)

        // Only files in a folder named "original" count, matching the original-upload reference
        // the rows were given.
        val uploaded = { storage.walk().filter { it.isFile && it.parentFile.name == "original" }.toList() }
        // Waits for the upload to appear and also for its row to be deleted, since the two may
        // finish at different times.
        Host.waitFor { uploaded().isNotEmpty() && runBlocking { dao.getFileByReference(pending.fileStorageReference) } == null }
        // Only the UPLOADING row's file is sent, and the UPLOADED one is not sent again.
        assertEquals(listOf("front_c1.jpg"), uploaded().map { it.name })
        assertEquals("front_c1.jpg", uploaded().single().readText())
        // The local file behind the sent row is deleted after upload.
        assertFalse(File(pending.fileUri.path!!).exists())
    }
}
