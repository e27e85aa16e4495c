/*
 * Builds the path for one check-in photo in a checkIn folder under the app's external Pictures
 * directory, with a prefix chosen by picture type.
 */
package app.camera.storage

import android.content.Context
import android.os.Environment
import app.measurement.model.PicType
import com.seltafen.base.helper.DateHelper
import timber.log.Timber
import java.io.File
import java.util.Date

object CheckInFileProvider {


    /**
     * Only a File path is returned; nothing is written here. uuid is appended as given, so "n.jpg"
     * with the front type yields checkIn/front_n.jpg. Null means the folder could not be made.
     */
    fun createCheckInFile(
        uuid: String,
        picType: Int,
        app: Context
    ): File? {

        val date = DateHelper.formatDate("MM-dd-yyyy", Date())

        val storageDir = File(
            app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.toString(),
            "checkIn"
        )

        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                Timber.tag("CHECKIN_APP")
                    .e("Failed to create directory")
                return null
            }
        }

        var mediaFile: File? = null
        if (picType == PicType.FRONT_PIC.value) {
            mediaFile = File(
                storageDir.path + File.separator +
                        "front_" +
                        uuid
            )
        } else if (picType == PicType.SIDE_PIC.value) {
            mediaFile = File(
                storageDir.path + File.separator +
                        "side_" +
                        uuid
            )
        } else if (picType == PicType.BACK_PIC.value) {
            mediaFile = File(
                storageDir.path + File.separator +
                        "back_" +
                        uuid
            )
        }

        // A picType matching none of the three values leaves mediaFile null, so this throws
        // NullPointerException instead of returning null.
        return mediaFile!!
    }
}
