/*
 * Keeps a single app-wide object that stores files to upload in the local database, sends per-file
 * and overall progress on the app event bus, and copies chat attachment status into the chat table
 * and Firestore. Database writes and starting uploads run as coroutines on the main dispatcher
 * under a supervisor job, so one failing launch does not cancel the rest. The counters in
 * updateCounts add up across files until every initialized file has uploaded or failed, then they
 * reset. Check-in files get sticky status events, and only their local copies are deleted.
 */
package com.seltafen.fitness.upload

import android.app.Application
import android.content.Intent
import app.data.AppEventBus
import app.data.EntryPoint
import app.data.FileUploadData
import app.data.MediaType
import app.data.NotificationUploadData
import app.data.UploadState
import app.tracker.CheckInConverter
import com.seltafen.base.db.FitnessDB
import com.seltafen.base.db.dao.UserChatDao
import com.seltafen.base.db.entities.UploadFile
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.chat.model.local.DownloadingStatus
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.pdora.app.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File

object ImageUploadUtils : CoroutineScope, KoinComponent {

    private val applicationLazy = inject<Application>()
    private val fitnessDbLazy = inject<FitnessDB>()

    internal val application by applicationLazy
    private val fitnessDb by fitnessDbLazy
    internal val uploadFileDao = fitnessDb.uploadFileDao()
    internal val chatDao: UserChatDao = fitnessDb.userChatDao()

    private val options = FirebaseApp.getInstance().options
    /**
     * Built from the default Firebase app's storage bucket, so FirebaseApp must be initialized
     * before this object is first used, or getInstance throws.
     */
    private val bucketName = "gs://${options.storageBucket}"
    internal val firebaseStorage = FirebaseStorage.getInstance(bucketName)
    internal var uploadFileList: MutableList<UploadFile> = mutableListOf()
    /**
     * Maps each storage reference to its running task, so uploadImageFile can cancel an unfinished
     * upload for the same check-in slot.
     */
    internal val uploadTasks = HashMap<StorageReference, UploadTask>()
    /**
     * With a SupervisorJob, a child coroutine that throws does not cancel the scope or its sibling
     * coroutines.
     */
    private val job = SupervisorJob()

    /**
     * These counters cover one batch. They grow with each status report and are cleared only when
     * every initialized file is settled.
     */
    private var initializedCount = 0
    private var uploadedCount = 0
    private var failedCount = 0

    internal lateinit var intent: Intent

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Only check-in files lose their local copy; files from other sources are left on disk.
     */
    internal fun deleteLocalFileOf(fileItem: UploadFile) {
        if (fileItem.fileSource == EntryPoint.CHECK_IN) {
            val file = File(fileItem.fileUri.path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    private fun resetCounters() {
        initializedCount = 0
        uploadedCount = 0
        failedCount = 0
    }

    /**
     * Example: with 3 INITIALIZED, 2 UPLOADED and 1 FAILED, 3 == 2 + 1, so the message is "1
     * failed" and the batch is finished. With 3 initialized and 1 uploaded, it reads "2 pending".
     * Other states change no counter but still post a notification.
     */
    internal fun updateCounts(status: UploadState) {

        when (status) {
            UploadState.INITIALIZED -> initializedCount++
            UploadState.UPLOADED -> uploadedCount++
            UploadState.FAILED -> failedCount++
            else -> {
            }
        }

        val title = "$uploadedCount / $initializedCount files have been uploaded"
        val message: String
        val isFinished: Boolean
        // With no counts at all, 0 == 0 also counts as finished and reports success.
        if (initializedCount == uploadedCount + failedCount) {
            message = if (failedCount != 0) "$failedCount failed"
            else "All files have been uploaded successfully"
            isFinished = true
        } else {
            message = "${initializedCount - uploadedCount - failedCount} pending"
            isFinished = false
        }

        val uploadData = NotificationUploadData(
            initializedCount,
            uploadedCount,
            failedCount,
            title,
            message,
            isFinished
        )
        AppEventBus.instance.postEvent(uploadData)
        // Reset happens after posting, so the final notification still carries the batch totals.
        if (isFinished) {
            resetCounters()
        }
    }

    /**
     * Each status is always posted as a normal event. For sticky callers, UPLOADED clears every
     * sticky event on the bus, not just this file's. Any other state posts a sticky copy.
     */
    private fun postStatus(
        storageRefString: String,
        fileState: UploadState,
        progress: Int?,
        isSticky: Boolean
    ) {
        val fileUploadData = FileUploadData(
            storageRefString,
            fileState,
            progress
        )
        timber.log.Timber.d(fileUploadData.toString())
        if (isSticky) {
            if (fileState == UploadState.UPLOADED) {
                AppEventBus.instance.removeAllStickyEvents()
            } else {
                AppEventBus.instance.postStickyEvent(fileUploadData)
            }
        }
        AppEventBus.instance.postEvent(fileUploadData)
    }

    /**
     * Only FILE attachments with a known user are handled. The query matches messages whose
     * attachment identifier equals the storage file name, and only the first match gets
     * attachment.completed set to true.
     */
    internal fun markChatAttachmentOf(fileItem: UploadFile) {
        if (fileItem.contentType == MediaType.FILE) {
            CheckInConverter.apply {
                if (hasUserId()) {
                    FirebaseFirestore.getInstance()
                        .collection("user_profiles")
                        .document(userProfileDocument().id)
                        .collection("messages")
                        .whereEqualTo(
                            "attachment.identifier",
                            fileItem.fileStorageReference.name
                        )
                        .get().addOnSuccessListener {
                            if (it.isEmpty) return@addOnSuccessListener
                            it.documents[0].apply {
                                reference.update(
                                    "attachment.completed",
                                    true
                                )
                            }
                        }
                }
            }
        }
    }

    /**
     * Progress -1 maps to failed, 100 to completed, and anything else to uploading. For example,
     * 42 stores UPLOADING with progress 42 on the chat row keyed by the storage file name.
     */
    internal fun updateFileUploadStatusForChat(
        fileInfo: UploadFile,
        progress: Int
    ) {
        launch {
            if (fileInfo.contentType == MediaType.FILE) {
                val uploadStatus = when (progress) {
                    -1 -> DownloadingStatus.UPLOADING_FAILED.value
                    100 -> DownloadingStatus.UPLOADING_COMPLETED.value
                    else -> DownloadingStatus.UPLOADING.value
                }
                chatDao.updateDownloadProgress(
                    uploadStatus,
                    progress,
                    fileInfo.fileStorageReference.name
                )
            }
        }
    }

    /**
     * Changes the caller's object before persisting it, so anyone holding the same instance sees
     * the new state.
     */
    private fun updateStateInDb(fileItem: UploadFile, state: UploadState) {
        launch {
            fileItem.uploadState = state
            uploadFileDao.update(fileItem)
        }
    }

    fun uploadByStorageRef(storageRefString: String) {
        launch(block = UploadFileToFirebaseCoroutine(storageRefString))
    }

    internal fun addFileToDbOf(uploadFile: UploadFile) {
        launch(block = UploadImageCoroutine(uploadFile))
    }

    fun uploadFileList(uploadFileList: List<UploadFile>) {
        launch(block = UploadImagesCoroutine(uploadFileList))
    }

    fun syncPendingUploads() {
        launch(block = UploadPendingFilesCoroutine())
    }

    /**
     * Check-in files get sticky events. The database update is launched asynchronously after the
     * events are posted.
     */
    internal fun notifyAndUpdateOf(
        storageRefString: String,
        fileItem: UploadFile,
        state: UploadState,
        progress: Int?
    ) {
        postStatus(
            storageRefString,
            state,
            progress,
            fileItem.fileSource == EntryPoint.CHECK_IN
        )
        updateStateInDb(fileItem, state)
    }

    internal fun removeImage(it: UploadFile) {
        launch {
            uploadFileDao.delete(it)
        }
    }

    /**
     * Never returns false. A check-in file without a progressImageType throws an exception with
     * the localized message, and all other files pass.
     */
    internal fun isFileValid(uploadFile: UploadFile): Boolean {
        if (uploadFile.fileSource == EntryPoint.CHECK_IN && uploadFile.progressImageType == null) {
            throw Exception(application.getString(R.string.exception_file_upload))
        }
        return true
    }

    /**
     * Finished rows for the same check-in date and image type are kept. Only an INITIALIZED or
     * UPLOADING row is removed before the new row is inserted. The result is true whenever the DAO
     * calls do not throw.
     */
    suspend fun uploadImageFile(fileItem: UploadFile): Boolean {
        if (fileItem.fileSource == EntryPoint.CHECK_IN) {
            val newFileItem = uploadFileDao.findFile(
                EntryPoint.CHECK_IN,
                fileItem.date,
                fileItem.progressImageType
            )
            // A check-in file for the same date and image type that is still uploading gets its task stopped first
            newFileItem?.apply {
                if (newFileItem.uploadState == UploadState.INITIALIZED || newFileItem.uploadState == UploadState.UPLOADING) {
                    uploadTasks[newFileItem.fileStorageReference]?.cancel()
                    uploadFileDao.delete(newFileItem)
                }
            }
        }
        uploadFileDao.insert(fileItem)
        return true
    }

    /**
     * Deletes the remote object in the given folder, which defaults to check-in. The returned
     * delete task is neither awaited nor checked.
     */
    fun deleteImage(fileName: String, source: StorageFolder = StorageFolder.CHECK_IN) {
        launch {
            StorageReferences.getFileReference(source, fileName).delete()
        }
    }

}
