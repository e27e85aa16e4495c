/*
 * Wraps a Twilio camera capturer so that one video source can toggle between the front and back
 * camera. On construction it lists the Camera1 devices into a direction-to-device map and a
 * device-to-direction map, then builds a CameraCapturer on the device for the requested direction.
 * Every VideoCapturer call is forwarded to that one active capturer. switchCamera reads the
 * current device's direction from the maps and moves the capturer to the device for the other
 * direction.
 */
package com.seltafen.fitness.camera

import android.content.Context
import com.twilio.video.Camera2Capturer
import com.twilio.video.CameraCapturer
import com.twilio.video.VideoCapturer
import tvi.webrtc.Camera1Enumerator
import tvi.webrtc.CapturerObserver
import tvi.webrtc.SurfaceTextureHelper
import java.util.EnumMap

class SwitchableCameraCapturer(private val appContext: Context, cameraSource: CameraDirection) :
    VideoCapturer, CameraCapturer.Listener {
    /**
     * Keeps one device per direction; when several devices face the same way, the last one
     * enumerated wins.
     */
    private val directionToCameraId =
        EnumMap<CameraDirection, String>(CameraDirection::class.java)
    /**
     * Reverse lookup for getCurrentDirection; unlike directionToCameraId, it keeps every
     * enumerated device that reports a facing.
     */
    private val cameraIdToDirection = HashMap<String, CameraDirection>()
    private val camera2DirectionToCameraId =
        EnumMap<CameraDirection, String>(CameraDirection::class.java)
    private val camera2CameraIdToDirection = HashMap<String, CameraDirection>()
    private val camera1Capturer: CameraCapturer?
    private val activeCapturer: VideoCapturer
    private val camera2Capturer: Camera2Capturer? = null

    init {
        // Must run before the lookup below, because the maps stay empty until it does.
        enumerateCameras()
        val cameraId = directionToCameraId[cameraSource]
        // Throws NullPointerException when no device faces the requested direction, so
        // construction fails on such hardware.
        val capturer = CameraCapturer(appContext, cameraId!!, this)
        camera1Capturer = capturer
        activeCapturer = capturer
    }

    enum class CameraDirection {
        FRONT_CAMERA, BACK_CAMERA
    }


    private fun enumerateCameras(
    ) {
            val enumerator: Camera1Enumerator = Camera1Enumerator()
            for (deviceName in enumerator.getDeviceNames()) {
                if (enumerator.isFrontFacing(deviceName)) {
                    directionToCameraId[CameraDirection.FRONT_CAMERA] = deviceName
                    cameraIdToDirection[deviceName] = CameraDirection.FRONT_CAMERA
                }
                // The two checks are independent, so a device that reports both facings ends up
                // under BACK_CAMERA in the reverse map.
                if (enumerator.isBackFacing(deviceName)) {
                    directionToCameraId[CameraDirection.BACK_CAMERA] = deviceName
                    cameraIdToDirection[deviceName] = CameraDirection.BACK_CAMERA
                }
            }
    }

    override fun onFirstFrameAvailable() {

    }

    override fun onCameraSwitched(newCameraId: String) {

    }

    override fun onError(errorCode: Int) {

    }

    private fun isCamera1Active(): Boolean {
        return camera1Capturer != null
    }

    /**
     * Looks up the active capturer's cameraId in the reverse map of its family; requireNotNull
     * throws IllegalArgumentException if that id was never enumerated.
     */
    fun getCurrentDirection(): CameraDirection {
        return requireNotNull(
            if (isCamera1Active()) {
                cameraIdToDirection[requireNotNull(camera1Capturer).cameraId]
            } else {
                camera2CameraIdToDirection[requireNotNull(camera2Capturer).cameraId]
            }
        )
    }

    // Toggles between the front and the back camera.
    fun switchCamera() {
        // For example, when the front device is active, the back device's name is looked up; with
        // no back camera the id is null and nothing switches.
        val currentDirection = getCurrentDirection()
        val directionsToIds =
            if (isCamera1Active()) directionToCameraId else camera2DirectionToCameraId
        val cameraId: String?
        if (currentDirection == CameraDirection.FRONT_CAMERA) {
            cameraId = directionsToIds[CameraDirection.BACK_CAMERA]
        } else {
            cameraId = directionsToIds[CameraDirection.FRONT_CAMERA]
        }
        if (isCamera1Active()) {
            if (cameraId != null) {
                camera1Capturer?.switchCamera(cameraId)
            }
        } else {
            if (cameraId != null) {
                camera2Capturer?.switchCamera(cameraId)
            }
        }
    }

    /**
     * Every lifecycle call goes to activeCapturer, which is fixed at construction; switching
     * changes its device, not this reference.
     */
    override fun dispose() {
        activeCapturer.dispose()
    }

    override fun initialize(
        surfaceTextureHelper: SurfaceTextureHelper,
        context: Context,
        capturerObserver: CapturerObserver
    ) {
        activeCapturer.initialize(surfaceTextureHelper, context, capturerObserver)
    }

    override fun isScreencast(): Boolean {
        return activeCapturer.isScreencast
    }

    override fun startCapture(width: Int, height: Int, framerate: Int) {
        activeCapturer.startCapture(width, height, framerate)
    }

    override fun stopCapture() {
        activeCapturer.stopCapture()
    }
}
