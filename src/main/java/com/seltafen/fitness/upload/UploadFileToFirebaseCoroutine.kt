/*
 * Looks up the stored upload record for a storage path, starts uploading its local file URI to
 * that record's storage reference, and attaches progress, success and failure listeners to the
 * upload. While it runs, the task is kept in ImageUploadUtils.uploadTasks under the storage
 * reference, and each of the two ending listeners removes it again. If no record matches the path,
 * nothing happens.
 */
package com.seltafen.fitness.upload

import app.data.UploadState
import com.google.firebase.storage.UploadTask
import util.log.Logger
import kotlinx.coroutines.CoroutineScope

internal class UploadFileToFirebaseCoroutine(private val storageRefString: String) :
		suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// The reference is rebuilt from the string given to the constructor so that the DAO can
		// match it; a null result skips the whole body.
		val file = ImageUploadUtils.uploadFileDao.getFileByReference(
				ImageUploadUtils.firebaseStorage.getReference(
						storageRefString
				)
		)
		file?.let {
			// The URI's last segment, or an empty name when it has none, labels every notification
			// and the progress listener.
			val childName = it.fileUri.lastPathSegment.orEmpty()
			ImageUploadUtils.notifyAndUpdateOf(childName, it, UploadState.INITIALIZED, null)
			ImageUploadUtils.updateCounts(UploadState.INITIALIZED)

			val uploadTask: UploadTask = it.fileStorageReference.putFile(it.fileUri)
			// The task is registered before any listener is attached.
			ImageUploadUtils.uploadTasks[file.fileStorageReference] = uploadTask

			// Report the progress of the upload
			uploadTask.addOnProgressListener(UploadProgressListener(childName, it))

			// Register observers to listen for when the upload is done or if it fails
			uploadTask.addOnSuccessListener {
				// On success the progress is reported as 100, and the task entry is removed as the
				// last step.
				ImageUploadUtils.notifyAndUpdateOf(childName, file, UploadState.UPLOADED, 100)
				ImageUploadUtils.markChatAttachmentOf(file)
				ImageUploadUtils.updateCounts(UploadState.UPLOADED)
				ImageUploadUtils.removeImage(file)
				ImageUploadUtils.deleteLocalFileOf(file)
				ImageUploadUtils.uploadTasks.remove(file.fileStorageReference)
			}

			uploadTask.addOnFailureListener {
				// On failure the progress is reported as null and the chat status is set to -1.
				ImageUploadUtils.updateCounts(UploadState.FAILED)
				ImageUploadUtils.notifyAndUpdateOf(childName, file, UploadState.FAILED, null)
				ImageUploadUtils.updateFileUploadStatusForChat(file, -1)
				ImageUploadUtils.uploadTasks.remove(file.fileStorageReference)
				Logger.log("uploadFromUri : onFailure")
			}
		}
	}
}
