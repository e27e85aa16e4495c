/*
 * Function object that returns the write-external-storage permission name when invoked.
 */
package app.chat.preview

import android.Manifest

internal object WriteStoragePermission : () -> String {

    override fun invoke() = Manifest.permission.WRITE_EXTERNAL_STORAGE
}
