/*
 * Loads the records still in the INITIALIZED or UPLOADING state and replaces the shared
 * ImageUploadUtils.uploadFileList with a mutable copy of them. Each loaded record is then passed
 * to addFileToDbOf.
 */
package com.seltafen.fitness.upload

import app.data.UploadState
import kotlinx.coroutines.CoroutineScope

internal class UploadPendingFilesCoroutine : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val list = ImageUploadUtils.uploadFileDao.getFilesByState(
				listOf(
						UploadState.INITIALIZED,
						UploadState.UPLOADING
				)
		)
		ImageUploadUtils.uploadFileList = list.toMutableList()
		if (ImageUploadUtils.uploadFileList.isNotEmpty()) {
			ImageUploadUtils.uploadFileList.forEach {
				ImageUploadUtils.addFileToDbOf(it)
			}
		}
	}
}
