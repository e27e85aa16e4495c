package com.seltafen.fitness.upload

import android.net.Uri
import app.data.EntryPoint
import app.data.MediaType
import app.data.PhotoSide
import app.data.UploadState
import com.google.firebase.storage.FirebaseStorage
import com.seltafen.base.db.FitnessDB
import com.seltafen.base.db.entities.UploadFile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// J34: uploads left unfinished are found again at start by the query UploadPendingFilesCoroutine runs.
@RunWith(RobolectricTestRunner::class)
class PendingUploadsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun file(name: String, state: UploadState) = UploadFile(
        fileStorageReference = FirebaseStorage.getInstance().getReference("check_in/$name"),
        fileUri = Uri.parse("file:///tmp/$name"),
        uploadState = state,
        fileSource = EntryPoint.CHECK_IN,
        contentType = MediaType.IMAGE,
        progressImageType = PhotoSide.FRONT,
        date = "20261218"
    )

    @Test
    fun unfinishedUploadsAreResumedAndFinishedOnesAreNot() = runBlocking {
        val dao = FitnessDB.getInstance(RuntimeEnvironment.getApplication()).uploadFileDao()
        val pending = file("front.jpg", UploadState.INITIALIZED)
        dao.insert(pending)
        dao.insert(file("side.jpg", UploadState.UPLOADED))

        val resumed = dao.getFilesByState(listOf(UploadState.INITIALIZED, UploadState.UPLOADING))
        assertEquals(listOf("/check_in/front.jpg"), resumed.map { it.fileStorageReference.path })

        dao.update(pending.copy(uploadState = UploadState.UPLOADED))
        assertEquals(0, dao.getFilesByState(listOf(UploadState.INITIALIZED, UploadState.UPLOADING)).size)

        dao.delete(pending)
        assertNull(dao.getFileByReference(pending.fileStorageReference))
    }
}
