/*
 * Keeps the given PhotoCaptureMarker and an empty ArrayList as private fields of a BaseViewModel
 * subclass.
 */
package app.progress.viewmodel

import android.app.Application
import app.camera.marker.PhotoCaptureMarker
import app.core.viewmodel.BaseViewModel

class WorkoutProgressViewModel constructor(
    app: Application,
    workoutProgressRepo: PhotoCaptureMarker
) : BaseViewModel(app) {

    private val progressRepo = workoutProgressRepo

    private val mapped = ArrayList<Any>()
}
