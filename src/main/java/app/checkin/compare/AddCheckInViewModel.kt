/*
 * Collects a check-in's body measurements and photo paths, checks them against the trainer's or
 * the plan's check-in config, and hands them to two upload use cases. At construction it builds
 * the list of input cells in the background and publishes it through cellsLiveData. submitCheckIn
 * later reads each cell's entered value back from the same shared cells list. Validation failures
 * and failures from either upload go to uploadResult. saveSuccess is posted once the uploads have
 * been started, and createPhotoCells and showImagesInGallery are separate helpers for the photo
 * section.
 */
package app.checkin.compare

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.data.PhotoData
import app.adapter.item.Cell
import app.core.viewmodel.BaseViewModel
import app.checkin.R
import app.checkin.cell.CheckInPhotoCell
import app.checkin.cell.MeasurementHeaderCell
import app.checkin.model.ComparisonHeaderModel
import app.checkin.model.PhotoModel
import app.checkin.upload.CheckInSaveViewModel
import app.checkin.upload.ProgressUploadViewModel
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.checkin.CheckInManager
import app.data.PhotoSide
import app.data.Resource
import app.sync.model.PhotoSlot
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.ui.cell.UserInputCell
import app.ui.cell.UserInputSeparatorCell
import app.util.NumberUtils
import app.core.image.ImageEncoder
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddCheckInViewModel(
        val app: Application,
        private val uploadCheckInUseCase: CheckInSaveViewModel,
        private val uploadMeasurementsUseCase: ProgressUploadViewModel,
) : BaseViewModel(app) {

    /**
     * The list posted to cellsLiveData is this same instance, and submitCheckIn reads each
     * UserInputCell's value from it.
     */
    private val cells: MutableList<Cell> = mutableListOf()

    private val _cellsLiveData = MutableLiveData<List<Cell>>()
    val cellsLiveData: LiveData<List<Cell>>
        get() = _cellsLiveData

    /**
     * Only failures are forwarded from the two upload sources, so a successful upload leaves it
     * unchanged; submitCheckIn also posts its own validation errors here.
     */
    private val _uploadResult = MediatorLiveData<Resource<Unit>>()
    val uploadResult: LiveData<Resource<Unit>>
        get() = _uploadResult

    private val _galleryResult = MediatorLiveData<Resource<Unit>>()
    val galleryResult: LiveData<Resource<Unit>>
        get() = _galleryResult

    /**
     * Stays unset whenever a check in submitCheckIn fails, and is only ever set to true.
     */
    val saveSuccess = MutableLiveData<Boolean>()

    init {
        // Build the measurement input cells.
        createMeasurementCellList()

        // Refresh the check-in config for the current user.
        if (UserRepository.isCurrentUserInitialized()) {
            // The check above lets the config update be skipped when no user is set.
            val currentUserSession = UserRepository.requireCurrentUser()
            CheckInConfigStore.updateFromUser(currentUserSession.user)
        }

        // Any unsuccessful result is replaced by the generic error message, so the specific cause
        // is not passed on.
        _uploadResult.addSource(uploadCheckInUseCase.getResult()) {
            if (!it.isSuccessful) {
                _uploadResult.value = Resource(Exception(app.getString(R.string.error_msg)))
            }
        }
        _uploadResult.addSource(uploadMeasurementsUseCase.getResult()) {
            if (!it.isSuccessful) {
                _uploadResult.value = Resource(Exception(app.getString(R.string.error_msg)))
            }
        }
    }

    private fun createMeasurementCellList() {
        // Runs off the main thread, so cells is filled asynchronously and reaches observers
        // through postValue rather than setValue.
        viewModelScope.launch(Dispatchers.Default) {
            cells.add(
                    MeasurementHeaderCell(
                            ComparisonHeaderModel(
                                    app.getString(R.string.title_measurements),
                                    app.getString(R.string.imperial_system),
                                    app.getString(R.string.imperial_system)
                            )
                    )
            )
            // Each measurement tag adds one input cell and one separator, in the order the store
            // returns the tags. For example, three tags give a header and six more cells.
            val checkInModelList = CheckInConfigStore.getMeasurementTags()
            for (i in checkInModelList.indices) {
                cells.add(
                        UserInputCell(
                                key = checkInModelList[i].displayName,
                                valueHint = app.getString(R.string.imperial_system),
                                units = checkInModelList[i].unitType.unit,
                                unitType = checkInModelList[i].unitType,
                                firestoreKey = checkInModelList[i].firestoreKey,
                                textInputType = 8194,
                        )
                )
                // Only the last tag's separator is built with true.
                cells.add(
                        if (i == checkInModelList.size - 1) UserInputSeparatorCell(true) else UserInputSeparatorCell()
                )
            }
            _cellsLiveData.postValue(cells)
        }
    }

    fun submitCheckIn(
            targetTag: String,
            imageHashMap: EnumMap<PhotoSide, String>,
            identifier: String
    ) {
        // Keyed by each cell's firestoreKey, so a later cell with the same key overwrites an
        // earlier one.
        val measurementHashMap = HashMap<String, Double>()

        // For each cell that is a UserInputCell, read its input value and store it in the map.
        // Key = cell.firestoreKey, value = the entered number, converted by its unit type when it has one.
        cells.forEach { cell ->
            if (cell is UserInputCell) {
                // Null or empty inputs are skipped, so an unfilled field is simply absent from the
                // map.
                val cellValue = cell.value
                if (!cellValue.isNullOrEmpty()) {
                    val key = cell.firestoreKey
                    val number = cellValue.toDoubleOrNull()
                    if (number == null) {
                        _uploadResult.postValue(Resource(Exception(app.getString(R.string.error_msg))))
                        // This is a non-local return from the inline forEach, so one unparsable
                        // entry such as "abc" aborts the whole submission before any upload
                        // starts.
                        return
                    }
                    // With a unit type, the number goes through NumberUtils.toMetricUnit. Without
                    // one, an entry of "72.5" is stored as 72.5.
                    val valueToStore = cell.unitType?.let { unitType ->
                        NumberUtils.toMetricUnit(number, unitType)
                    } ?: number
                    measurementHashMap[key] = valueToStore
                }
            }
        }

        // Must have at least one measurement recorded.
        if (measurementHashMap.isEmpty()) {
            _uploadResult.postValue(Resource(Exception(app.getString(R.string.please_fill_at_least_one_measurement))))
            return
        }

        // A missing trainer, or a trainer with no check-in config, stops the submission with the
        // generic error.
        val checkInConfig = TrainerRepository.getCurrentTrainer()?.trainer?.checkInConfig
        if (checkInConfig == null) {
            _uploadResult.postValue(Resource(Exception(app.getString(R.string.error_msg))))
            return
        }

        // The plan's check-in config overrides the trainer's; required photos must have been taken.
        val photosRequired = PlanRepository.getCurrentPlan()?.plan?.overrides?.checkin_config?.photos ?: checkInConfig.photos
        // A side whose flag is false must be present in imageHashMap, while a true or absent flag,
        // or a null photosRequired, lets that side be missing. The checks run back, front, then
        // side, so only the first missing photo is reported.
        if (photosRequired?.back == false && imageHashMap[PhotoSide.BACK] == null) {
            _uploadResult.postValue(Resource(Exception(app.getString(R.string.back_photo_mandatory))))
            return
        }
        if (photosRequired?.front == false && imageHashMap[PhotoSide.FRONT] == null) {
            _uploadResult.postValue(Resource(Exception(app.getString(R.string.front_photo_mandatory))))
            return
        }
        if (photosRequired?.side == false && imageHashMap[PhotoSide.SIDE] == null) {
            _uploadResult.postValue(Resource(Exception(app.getString(R.string.side_photo_mandatory))))
            return
        }

        // Uses the same override rule as the photos above: the plan's measurements replace the
        // trainer's when present.
        val measurements = PlanRepository.getCurrentPlan()?.plan?.overrides?.checkin_config?.measurements ?: checkInConfig.measurements
        if (measurements != null) {
            for (key in measurements.keys) {
                val field = measurements[key]
                // A required measurement must have a value above zero.
                if (field?.optional == false && (measurementHashMap[key] ?: 0.0) <= 0.0) {
                    _uploadResult.postValue(Resource(Exception(key + " " + app.getString(R.string.must_be_filled_before_submitting))))
                    return
                }
            }
        }

        // ---- All validations passed — build the payload and trigger upload. ----
        val payload = CheckInManager.buildPhotoPayload(
                targetTag = targetTag,
                imageHashMap = imageHashMap,
                identifier = identifier,
                measurementMap = measurementHashMap
        )

        // The check-in upload runs whenever validation passes; the measurement upload is added
        // only when the user has an active plan.
        uploadCheckInUseCase.execute(payload)
        if (UserRepository.requireCurrentUser().hasActivePlan()) {
            val map = HashMap<String, HashMap<String, Double>>()
            // All measurements are nested under a single key that DateHelper.format builds from
            // the "yyyyMMdd" pattern.
            map[DateHelper.format("yyyyMMdd")] = measurementHashMap
            uploadMeasurementsUseCase.execute(map)
        }

        // Signal that the check-in was submitted.
        saveSuccess.postValue(true)
    }

    /**
     * Always returns three cells in the order front, side, back, each with a 2:3 aspect ratio. A
     * side with no path in the map still gets a cell, but its photoData is null.
     */
    fun createPhotoCells(
            imageHashMap: Map<PhotoSide, String?>,
            identifier: String
    ): List<CheckInPhotoCell> {
        val cells = mutableListOf<CheckInPhotoCell>()
        // Each available path is passed to ImageEncoder.encode and wrapped in PhotoData with the
        // flag true.
        val frontPhotoData = imageHashMap[PhotoSide.FRONT]?.let { PhotoData(true, ImageEncoder.encode(it)) }
        val sidePhotoData = imageHashMap[PhotoSide.SIDE]?.let { PhotoData(true, ImageEncoder.encode(it)) }
        val backPhotoData = imageHashMap[PhotoSide.BACK]?.let { PhotoData(true, ImageEncoder.encode(it)) }
        var photoModel =
                PhotoModel(
                        imageType = PhotoSlot.FRONT,
                        date = DateHelper.format("yyyyMMdd"),
                        photoData = frontPhotoData,
                        aspectRatio = 2f / 3f,
                        identifier = identifier,
                        bottomText = PhotoSlot.FRONT.displayText
                )
        cells.add(
                CheckInPhotoCell(
                        photoModel = photoModel,
                        0,
                )
        )
        photoModel =
                PhotoModel(
                        imageType = PhotoSlot.SIDE,
                        date = DateHelper.format("yyyyMMdd"),
                        photoData = sidePhotoData,
                        aspectRatio = 2f / 3f,
                        identifier = identifier,
                        bottomText = PhotoSlot.SIDE.displayText
                )
        cells.add(
                CheckInPhotoCell(
                        photoModel = photoModel,
                        0,
                )
        )
        photoModel =
                PhotoModel(
                        imageType = PhotoSlot.BACK,
                        date = DateHelper.format("yyyyMMdd"),
                        photoData = backPhotoData,
                        aspectRatio = 2f / 3f,
                        identifier = identifier,
                        bottomText = PhotoSlot.BACK.displayText
                )
        cells.add(
                CheckInPhotoCell(
                        photoModel = photoModel,
                        0,
                )
        )
        return cells
    }

    fun getGender(): String {
        // Falls back to an empty string when the profile or its gender is missing.
        return UserRepository.requireCurrentUser()?.user?.profile?.gender ?: ""
    }

    fun showImagesInGallery(pathsOfImages: Array<String>) {
        // Launched on viewModelScope, so the work is tied to this ViewModel's lifetime and
        // cancelled when it is cleared.
        viewModelScope.launch {
            DrawableUtils.showImagesInGallery(app, pathsOfImages)
        }
    }
}
