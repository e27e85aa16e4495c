/*
 * Base activity for an android.hardware.Camera capture screen: it opens a camera, builds a
 * CameraPreview, takes pictures and returns saved images to the caller. Subclasses supply the JPEG
 * callback, can pass captured bytes to PhotoCaptureViewModel through updateImageCollection, and
 * flag wanted picture types in the array from getSelectedPictures. finishWithImages writes each
 * flagged type's image from the view model into a checkIn file named after imageFileName, then
 * returns the paths in a CameraResponse. Preview, flash and capture calls do nothing until
 * initCamera has opened a camera, and onStop releases it again.
 */
package app.camera.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import app.base.R
import app.camera.storage.CheckInFileProvider
import com.seltafen.base.core.BaseActivity
import app.measurement.model.CamMeasurement
import app.measurement.model.CameraResponse
import app.measurement.model.PicType
import app.progress.viewmodel.PhotoCaptureViewModel
import app.util.ImageCropper
import app.util.showShortToast
import com.seltafen.base.utils.PermissionHandler
import com.seltafen.ui.CameraPreview
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber
import java.io.File
import java.util.UUID

abstract class BaseCameraActivity :
    BaseActivity<PhotoCaptureViewModel>(), PermissionHandler {

    /**
     * With LazyThreadSafetyMode.NONE the view model is fetched on first access without locking, so
     * it should only be read from one thread.
     */
    override val viewModel: PhotoCaptureViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(PhotoCaptureViewModel::class, null, null)
    }

    /**
     * Set by initCamera and cleared by onStop. While it is null, the preview, flash and capture
     * helpers skip the camera work.
     */
    private var camera: Camera? = null
    private var previewView: CameraPreview? = null
    /**
     * Holds the last flash mode requested by toggleFlash, not a value read back from the hardware.
     */
    private var flashOn = false

    /**
     * Neither mode nor shutterEnabled is read in this class; they are only stored for subclasses
     * through their setters and getters.
     */
    private var mode = 0
    /**
     * The id passed to Camera.open. switchCamera flips it between the back-facing and front-facing
     * constants.
     */
    private var cameraId = 0

    private val pictureTypeCount = PicType.values().size

    /**
     * Indexed by PicType value. finishWithImages saves only the indices set true here, and
     * subclasses set them through the array returned by getSelectedPictures.
     */
    private val selectedPictures = BooleanArray(pictureTypeCount) {
        false
    }

    private val capturedPictures = BooleanArray(pictureTypeCount) {
        false
    }

    private var shutterEnabled = true
    /**
     * Base name shared by the response and by all saved files. For a name n, the files are
     * front_n, side_n and back_n in checkIn.
     */
    private var imageFileName: String = UUID.randomUUID().toString() + ".jpg"

    abstract fun getPictureCallback(): Camera.PictureCallback

    /**
     * Any exception from Camera.open, such as the camera being in use, is logged and turned into a
     * null result.
     */
    private fun openCamera(): Camera? {
        var camera: Camera? = null
        try {
            camera = Camera.open(cameraId)
        } catch (e: Exception) {
            Timber.e(e, "Failed to open camera %d", cameraId)
        }
        return camera
    }

    private fun createMediaFile(picType: Int): File? {
        val pictureFile: File? =
            CheckInFileProvider.createCheckInFile(
                imageFileName,
                picType,
                applicationContext
            )
        if (pictureFile == null) {
            Timber.d("Error creating media file, check storage permissions")
            return null
        }
        return pictureFile
    }

    protected fun getCapturedPictures() = capturedPictures

    /**
     * Preview is stopped before the parameters change and restarted afterwards. flashOn flips even
     * when no camera is open, because the parameter calls are then skipped. The new state is
     * returned; on a device with no flash the state stays unchanged.
     */
    protected fun toggleFlash(): Boolean {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            var parameters: Camera.Parameters? = null
            stopPreview()

            camera?.apply {
                parameters = getParameters()
            }

            if (flashOn) {
                flashOn = false
                parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF

            } else {
                flashOn = true
                parameters?.flashMode = Camera.Parameters.FLASH_MODE_ON
            }
            camera?.apply { setParameters(parameters) }
            startPreview()

        } else {
            showShortToast("Device has no flash light.")
        }

        return flashOn
    }

    /**
     * For each selected index, compresses the view model's image if picCompleted is true,
     * otherwise crops it, to width reqX - feedX by reqHeight. For example, reqX 1000 and feedX 200
     * give a width of 800. The activity always finishes, with RESULT_OK once any type has been
     * processed.
     */
    protected fun finishWithImages(measurement: CamMeasurement) {
        val returnIntent = Intent()
        val bundle = Bundle()
        val camResponse = CameraResponse(imageFileName)

        // if at least one pic was captured then set result correctly
        var resultOK = false
        selectedPictures.forEachIndexed { index, selected ->
            if (selected) {
                when (index) {
                    PicType.FRONT_PIC.value -> {
                        // return@forEachIndexed acts like continue: if the file cannot be made,
                        // this type is skipped and does not set resultOK.
                        val pictureFile = createMediaFile(index) ?: return@forEachIndexed
                        val completed: Boolean = viewModel.picCompleted[index]

                        val savedPath = if (completed) { // to be compressed

                            viewModel.getFrontPicLiveData().value?.let {
                                ImageCropper.compressImage(
                                    it,
                                    pictureFile,
                                    measurement.reqX - measurement.feedX,
                                    measurement.reqHeight, true
                                )
                                pictureFile.path
                            }
                        } else {
                            viewModel.getFrontPicLiveData().value?.let {
                                ImageCropper.cropImage(
                                    it,
                                    pictureFile,
                                    measurement.reqX - measurement.feedX,
                                    measurement.reqHeight
                                )
                                pictureFile.path
                            }
                        }
                        // If the LiveData holds no image, let is skipped and this path is null,
                        // yet resultOK is still set below.
                        camResponse.frontFilePath = savedPath
                        resultOK = true
                    }
                    PicType.SIDE_PIC.value -> {
                        val pictureFile = createMediaFile(index) ?: return@forEachIndexed
                        val completed: Boolean = viewModel.picCompleted[index]

                        val savedPath = if (completed) { // to be compressed

                            viewModel.getSidePicLiveData().value?.let {
                                ImageCropper.compressImage(
                                    it,
                                    pictureFile,
                                    measurement.reqX - measurement.feedX,
                                    measurement.reqHeight, true
                                )
                                pictureFile.path
                            }
                        } else {
                            viewModel.getSidePicLiveData().value?.let {
                                ImageCropper.cropImage(
                                    it,
                                    pictureFile,
                                    measurement.reqX - measurement.feedX,
                                    measurement.reqHeight
                                )
                                pictureFile.path
                            }
                        }

                        camResponse.sideFilePath = savedPath
                        resultOK = true

                    }
                    PicType.BACK_PIC.value -> {

                        val pictureFile = createMediaFile(index) ?: return@forEachIndexed
                        val completed: Boolean = viewModel.picCompleted[index]

                        val savedPath = if (completed) { // to be compressed

                            viewModel.getBackPicLiveData().value?.let {
                                ImageCropper.compressImage(
                                    it,
                                    pictureFile,
                                    measurement.reqX - measurement.feedX,
                                    measurement.reqHeight, true
                                )
                                pictureFile.path
                            }
                        } else {
                            viewModel.getBackPicLiveData().value?.let {
                                ImageCropper.cropImage(
                                    it,
                                    pictureFile,
                                    measurement.reqX - measurement.feedX,
                                    measurement.reqHeight
                                )
                                pictureFile.path
                            }
                        }

                        camResponse.backFilePath = savedPath
                        resultOK = true
                    }
                }
            }
        }

        if (resultOK) {
            // The caller reads the response as the parcelable "cameraResponse" inside the bundle
            // stored under the extra "data".
            bundle.putParcelable("cameraResponse", camResponse)
            setResult(Activity.RESULT_OK, returnIntent.putExtra("data", bundle))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    protected fun setMode(captureMode: Int) {
        mode = captureMode
    }

    protected fun setShutterEnabled(enabled: Boolean) {
        shutterEnabled = enabled
    }

    /**
     * Returns null and does nothing when no camera is open.
     */
    protected fun bindPreviewDisplay() = camera?.setPreviewDisplay(
        previewView?.holder
    )

    protected fun setImageFileName(fileNameWithExtension: String) {
        imageFileName = fileNameWithExtension
    }

    /**
     * Failures from Camera.startPreview are shown as a toast instead of being thrown.
     */
    protected fun startPreview() {
        try {
            camera?.startPreview()
        } catch (e: Exception) {
            showShortToast(getString(R.string.toast_update_failure))
        }
    }

    /**
     * Release does not clear the camera field, so after stopCamera = true only initCamera yields a
     * usable camera again.
     */
    protected fun stopPreview(stopCamera: Boolean = false) {
        camera?.stopPreview()
        if (stopCamera) camera?.release()
    }

    /**
     * Releases the current camera and changes only the id. The caller must call initCamera to open
     * the other camera and build its preview.
     */
    protected fun switchCamera() {
        stopPreview(stopCamera = true)
        cameraId = if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
            Camera.CameraInfo.CAMERA_FACING_BACK
        } else {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        }
    }

    /**
     * Passes no shutter or raw callbacks, so only the subclass's JPEG callback receives data.
     * Returns null when no camera is open.
     */
    protected fun capturePicture() = camera?.takePicture(
        null,
        null,
        getPictureCallback()
    )

    /**
     * Returns true only when a camera could be opened. previewView is replaced on every call, and
     * it becomes null when opening fails.
     */
    protected fun initCamera(): Boolean {
        return if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            camera = openCamera()
            previewView = camera?.let { CameraPreview(this, it, cameraId) }
            camera != null
        } else {
            false
        }
    }

    protected fun getMeasurement(): CamMeasurement {
        return viewModel.photoSize
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.apply { systemUiVisibility = systemUiFlags }
    }


    override fun onStop() {
        super.onStop()
        // Releasing here and clearing the reference means initCamera must run again before the
        // camera is used after the activity comes back.
        stopPreview(stopCamera = true)
        camera = null
    }

    protected fun updateImageCollection(
        imageData: ByteArray?,
        picType: Int,
        doCompress: Boolean = false
    ) {
        // doCompress defaults to false; its effect is decided by the view model's setPicture.
        viewModel.setPicture(imageData, picType, doCompress)
    }

    protected val cameraPermission: String by lazy {
        android.Manifest.permission.CAMERA
    }

    protected val readStoragePermission: String by lazy {
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    }

    protected val writeStoragePermission: String by lazy {
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    }

    /**
     * The two View flags are combined bitwise and applied to the decor view in onCreate.
     */
    private val systemUiFlags: Int by lazy {
        View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE
    }


    /**
     * Returns the array itself, so changes made by subclasses are seen by finishWithImages.
     */
    protected fun getSelectedPictures() = selectedPictures

    protected fun getMode() = mode

    protected fun isShutterEnabled() = shutterEnabled

    protected fun getPreviewView() = previewView

}
