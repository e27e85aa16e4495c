/*
 * Decodes image bytes into a bitmap and writes it to the given file as a quality-100 JPEG. The
 * first variant reads the EXIF orientation, rotates only landscape bitmaps, then cuts a
 * full-height 2:3 strip at an x offset scaled from ratio and customCropWidth. The second variant
 * ignores its crop arguments and only re-encodes. Both close the stream in a finally block and
 * return the same File.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

fun ByteArray.cropImage(file: File, ratio: Float, customCropWidth: Int): File {
    val out = FileOutputStream(file)
    val bitmap: Bitmap = (BitmapFactory.decodeByteArray(this, 0, this.size))
    var cropHeight = bitmap.height
    var cropWidth = bitmap.width
    try {
        val exifStream = ByteArrayInputStream(this)
        val exif = ExifInterface(exifStream)

        val orientation: Int = exif.getAttributeInt("Orientation", 0)
        val matrix = Matrix()
        // Only orientations 3, 6 and 8 add a rotation, of 180, 90 and 270 degrees. Any other value
        // leaves the matrix as identity.
        when (orientation) {
            3 -> matrix.postRotate(180f)
            6 -> matrix.postRotate(90f)
            8 -> matrix.postRotate(270f)
        }

        var rotatedBitmap = bitmap
        // The matrix is applied only when the bitmap is wider than it is tall. A portrait bitmap
        // is used unrotated whatever its EXIF tag says.
        if (cropHeight < cropWidth) {
            rotatedBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, cropWidth, cropHeight, matrix, true)
        }

        // Cut a 2:3 portrait region out of the full height, starting at the scaled x offset
        cropHeight = rotatedBitmap.height
        // Example: a height of 1200 gives a crop width of 800 and a buffer of 960000 ints.
        cropWidth = (cropHeight.toFloat() * (2f / 3f)).roundToInt()
        val pixels = IntArray(cropWidth * cropHeight)
        // Example: height 1200, ratio 100 and customCropWidth 600 give a start column of 200, and
        // getPixels reads cropWidth columns from there.
        val xstart = (cropHeight.toFloat() * ratio / customCropWidth).roundToInt()
        rotatedBitmap.getPixels(pixels, 0, cropWidth, xstart, 0, cropWidth, cropHeight)
        val newBitmap =
            Bitmap.createBitmap(pixels, 0, cropWidth, cropWidth, cropHeight, Bitmap.Config.ARGB_8888)
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)

    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        out.flush()
        out.close()
    }
    return file
}

fun ByteArray.cropImage(
    file: File,
    ratio: Float,
    customCropWidth: Int,
    shouldCrop: Boolean
): File {
    val out = FileOutputStream(file)
    try {

        val bitmap: Bitmap = (BitmapFactory.decodeByteArray(this, 0, this.size))

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)

    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        out.flush()
        out.close()
    }
    return file
}

// The functions above, called as ImageCropper.f(data, ...).
object ImageCropper {
    fun cropImage(data: ByteArray, file: File, ratio: Float, customCropWidth: Int) = data.cropImage(file, ratio, customCropWidth)
    fun compressImage(data: ByteArray, file: File, ratio: Float, customCropWidth: Int, shouldCrop: Boolean) =
        data.cropImage(file, ratio, customCropWidth, shouldCrop)
}
