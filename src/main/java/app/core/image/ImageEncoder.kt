/*
 * Image files to and from the forms the app stores: a scaled-down JPEG copy on disk for upload,
 * and a small Base64 JPEG thumbnail kept in Firestore documents (photo "image_data") so a picture
 * shows before its upload has finished.
 */
package app.core.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object ImageEncoder {

    private const val THUMBNAIL_SIZE = 64f

    class CompressedFile(val file: File, val aspectRatio: Float)

    // Writes file scaled down so its longer side is at most resolution pixels to outputPath.
    fun compressImage(file: File, format: Bitmap.CompressFormat, resolution: Float, quality: Int, outputPath: String): CompressedFile {
        val bitmap = scaledBitmap(file.absolutePath, resolution)
        val output = File(outputPath)
        FileOutputStream(output).use { bitmap.compress(format, quality, it) }
        return CompressedFile(output, bitmap.width.toFloat() / bitmap.height)
    }

    fun encode(path: String): String {
        val out = ByteArrayOutputStream()
        scaledBitmap(path, THUMBNAIL_SIZE).compress(Bitmap.CompressFormat.JPEG, 70, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    fun encodeImage(uri: Uri): String = encode(uri.path ?: "")

    fun decode(imageData: String?): ByteArray? = imageData?.let { Base64.decode(it, Base64.DEFAULT) }

    private fun scaledBitmap(path: String, maxSide: Float): Bitmap {
        val bitmap = BitmapFactory.decodeFile(path) ?: throw IllegalArgumentException("not an image: $path")
        val scale = maxSide / maxOf(bitmap.width, bitmap.height)
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
    }
}
