/*
 * Shows a live camera preview on a SurfaceView and reconfigures the camera each time the surface
 * changes. The view registers itself as its holder's callback. surfaceCreated attaches the holder
 * and starts the preview. surfaceChanged stops the preview, applies display orientation, 4:3
 * preview and picture sizes, and facing-dependent rotation and focus, then restarts it. The Camera
 * is passed in already open, and surfaceDestroyed does nothing, so stopping and releasing the
 * camera is left to the caller.
 */
package com.seltafen.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.Size
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.IOException

class CameraPreview(context: Context, private val mCamera: Camera, private val cameraFacing: Int) : SurfaceView(context), SurfaceHolder
.Callback {
    private var logTag = CameraPreview::class.java.simpleName
    // Registers this view for surface callbacks at construction, so surfaceCreated and
    // surfaceChanged fire without outside wiring.
    private val holder: SurfaceHolder = getHolder().apply {
        addCallback(this@CameraPreview)
        setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    // Only portrait and landscape are handled; any other configuration value leaves the camera's
    // current display orientation unchanged.
    private fun setCameraDisplayOrientation(camera: Camera) {
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90)
        }
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            camera.setDisplayOrientation(0)
        }
    }


    private fun setCameraMode(camera: Camera) {
        val parameters = camera.parameters
        if (cameraFacing == CameraInfo.CAMERA_FACING_BACK) {
            // Writes the same key as Parameters.setRotation, which sets how captured pictures are
            // rotated: 90 degrees for the back camera and 270 for the front one.
            parameters.set("rotation", 90)
            val focusModes = parameters.supportedFocusModes
            // Continuous-picture focus is preferred and auto focus is the fallback; the front
            // camera's focus mode is never touched.
            if (focusModes.contains(Camera.Parameters
                            .FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            } else {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
        } else {
            parameters.set("rotation", 270)
        }
        parameters.pictureFormat = ImageFormat.JPEG
        camera.parameters = parameters
    }

    private fun setCameraPictureSize(camera: Camera) {
        val parameters = camera.parameters
        val previewSizes = parameters.supportedPreviewSizes
        val pictureSizes = parameters.supportedPictureSizes
        var previewSize: Size? = null
        // Takes the first size that is exactly 4:3 in list order. For example, 640x480 gives
        // 1.3333334f, which equals 4F/3F, while 1280x720 does not match. If no size matches, the
        // camera keeps its current size.
        for (tempPreviewSize in previewSizes) {
            val ratio = tempPreviewSize.width.toFloat() / tempPreviewSize
                    .height
            if (ratio == 4F / 3F) {
                previewSize = tempPreviewSize
                break
            }
        }
        var pictureSize: Size? = null
        for (tempPictureSize in pictureSizes) {
            val ratio = tempPictureSize.width.toFloat() / tempPictureSize.height
            if (ratio == 4F / 3F) {
                pictureSize = tempPictureSize
                break
            }
        }
        pictureSize?.let {
            parameters.setPictureSize(it.width, it.height)
        }
        previewSize?.let {
            parameters.setPreviewSize(it.width, it.height)
        }
        camera.parameters = parameters
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (this.holder.surface == null) {
            return
        }
        try {
            // Preview size is changed below, which has to happen while the preview is stopped; any
            // exception from stopping is ignored so reconfiguration still continues.
            mCamera.stopPreview()
        } catch (e: Exception) {
            // ignored
        }

        setCameraDisplayOrientation(mCamera)
        setCameraPictureSize(mCamera)
        setCameraMode(mCamera)

        try {
            mCamera.setPreviewDisplay(this.holder)
            mCamera.startPreview()
        } catch (e: Exception) {
            Log.d(logTag, "Error starting camera preview: " + e.message)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            mCamera.setPreviewDisplay(holder)
            mCamera.startPreview()
        } catch (e: IOException) {
            Log.d(logTag, "Error setting camera preview: " + e.message)
        }
    }


}
