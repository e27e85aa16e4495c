/*
 * Goes through the files in list order and skips any that fail the validity check; a file reaches
 * addFileToDbOf only when uploadImageFile returns true.
 */
package com.seltafen.fitness.upload

import com.seltafen.base.db.entities.UploadFile
import kotlinx.coroutines.CoroutineScope

internal class UploadImagesCoroutine(private val uploadFileList: List<UploadFile>) :
		suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		return uploadFileList.forEach {
			if (ImageUploadUtils.isFileValid(it)) {
				if (ImageUploadUtils.uploadImageFile(it)) {
					ImageUploadUtils.addFileToDbOf(it)
				}
			}
		}
	}
}
