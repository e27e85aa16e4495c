/*
 * Starts UploadService as a foreground service for one file, passing that file's storage path in
 * the "fileToUpload" extra.
 */
package com.seltafen.fitness.upload

import android.content.Intent
import androidx.core.content.ContextCompat
import com.seltafen.base.db.entities.UploadFile
import kotlinx.coroutines.CoroutineScope

internal class UploadImageCoroutine(private val uploadFile: UploadFile) :
		suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val application = ImageUploadUtils.application
		// The intent is kept in the shared ImageUploadUtils.intent, so each call replaces the
		// previous one.
		ImageUploadUtils.intent = Intent(application, UploadService::class.java)
		ImageUploadUtils.intent.putExtra("fileToUpload", uploadFile.fileStorageReference.getPath())
		ContextCompat.startForegroundService(application.applicationContext, ImageUploadUtils.intent)
	}
}
