/*
 * Backs a screen that edits a saved check-in: its photos for the front, side and back slots, its
 * body measurements and the images stored on the device. replacePhotos must run first, because it
 * fills the shared photos list, and buildPhotoList then changes those same entries in place.
 * collectMeasurements picks values to show in a fixed order: the check-in first, then
 * lastMeasurements, then stored preference strings. saveCheckIn is the path for saving: it asks
 * for removed remote images to be deleted, rebuilds the photo list without the deleted slots,
 * sends the measurements, updates the user's weight, passes compressed images to the uploader and
 * returns LiveData for the check-in update.
 */
package com.seltafen.fitness.checkin3

import android.app.Application
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.data.PhotoSide
import app.data.Resource
import app.data.SingleEvent
import app.core.image.ImageEncoder
import app.core.viewmodel.BaseViewModel
import app.sync.model.RemoteRecord as AggregateItem
import app.sync.model.CheckInItem
import app.sync.model.ProgressPhoto as PhotoItem
import app.sync.model.PhotoSlot
import app.sync.model.UserSession
import app.sync.model.MeasurementAggregateSubmission as WorkoutItem
import app.repository.CheckInRepository as AggregateRepository
import app.repository.CheckInItemRepository
import app.repository.UserRepository
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.checkin.CheckInManager
import com.seltafen.base.utils.FileUtils
import com.seltafen.base.utils.ViewUtils as PermissionHelper
import com.seltafen.fitbud.data.PhotoData
import com.seltafen.fitbud.data.SUBTYPES
import com.seltafen.fitness.upload2.MetricUploadTask
import com.seltafen.fitness.upload.ImageUploadUtils
import java.io.File
import java.util.EnumMap
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent

/**
 * imageUploader receives the compressed image map in saveCheckIn, and sharedPreferences supplies
 * the last fallback for hips, waist and neck in collectMeasurements.
 */
class EditCheckInViewModel(
    app: Application,
    private val imageUploader: MetricUploadTask,
    private val sharedPreferences: SharedPreferences,
) : BaseViewModel(app), KoinComponent {

    /**
     * replacePhotos fills this with one entry for each slot, in the order FRONT, SIDE, BACK. If
     * buildPhotoList or saveCheckIn runs before that, they see an empty list.
     */
    val photos = mutableListOf<PhotoItem>()

    /**
     * Reading this before it has been assigned throws UninitializedPropertyAccessException.
     */
    lateinit var userWrap: UserSession

    /**
     * saveCheckIn copies each result of the repository update here and returns this same object to
     * its caller.
     */
    val checkInLiveData = MutableLiveData<Resource<CheckInItem>>()

    val appContext = app

    /**
     * The second fallback for HIPS, WAIST and NECK in collectMeasurements; a key that maps to null
     * counts as absent.
     */
    var lastMeasurements = HashMap<SUBTYPES, Double?>()

    val imageDeleteStatus = MutableLiveData<SingleEvent<Boolean>>()

    /**
     * The guard means requireCurrentUser is only called once a current user exists, so the
     * measurement store is refreshed only in that case.
     */
    init {
        if (UserRepository.isCurrentUserInitialized()) {
            UserRepository.requireCurrentUser().run {
                CheckInConfigStore.updateFromUser(user)
            }
        }
    }

    private fun compressPhotos(
        identifier: String,
        imageHashMap: EnumMap<PhotoSide, String>
    ): EnumMap<PhotoSide, String> {
        return CheckInManager.compressPhotos(identifier, imageHashMap)
    }

    /**
     * Only the last segment of each URI goes to deleteImage; for example, a value ending in
     * /photos/abc.jpg passes abc.jpg. A value with no path segment passes an empty string.
     */
    private fun deleteRemovedImages(imageDeletedHashMap: EnumMap<PhotoSlot, String>) {
        for (imageDeleteEntries in imageDeletedHashMap.entries) {
            // queue each removed image by the last segment of its path
            ImageUploadUtils.deleteImage(
                Uri.parse(imageDeleteEntries.value).lastPathSegment?.let {
                    Uri.parse(imageDeleteEntries.value).lastPathSegment.toString()
                }.orEmpty()
            )
        }
    }

    /**
     * Builds a map with one entry, from the check-in date to its measurements; for example, date D
     * with weight 70.0 gives {D: {weight: 70.0}}. A null date, or null measurements, sends an
     * empty map instead. Returns null when the input or its checkIn is null.
     */
    private fun saveCheckInMeasurements(checkInWrap: CheckInItem?): LiveData<Resource<AggregateItem>>? {
        var aggregateHashMap: HashMap<String, HashMap<String, Double?>>? = null
        checkInWrap?.let { checkIn ->
            checkIn.checkIn?.let { checkInBase ->
                checkInBase.date?.let {
                    val dateHashMap = HashMap<String, HashMap<String, Double?>>()
                    aggregateHashMap = dateHashMap
                    checkInBase.measurements?.let { measurements ->
                        val measurementMap = HashMap<String, Double?>()
                        measurements.forEach { measurement ->
                            measurementMap[measurement.key] = measurement.value
                        }
                        dateHashMap[it] = measurementMap
                    }
                }
                val aggregateHashMapMain = aggregateHashMap ?: HashMap()
                val workout = WorkoutItem.create(aggregateHashMapMain)
                return AggregateRepository.update(workout)
            }
        }
        return null
    }

    /**
     * Resolves the name to a full path with FileUtils and deletes it on the IO dispatcher. The
     * work runs in viewModelScope, so clearing the ViewModel cancels it if it has not started yet.
     */
    fun deleteLocalFile(filePath: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                File(FileUtils.getCheckInImagePath(filePath)).delete()
            }
        }
    }


    /**
     * For each slot: a slot in imageDeletedHashMap is cleared, or left out when includeDeleted is
     * false, in which case its old data stays in photos. Otherwise a path for the matching side is
     * encoded and marked completed, and a slot with neither keeps its data. The result holds the
     * same objects as photos.
     */
    fun buildPhotoList(
        imageHashMap: EnumMap<PhotoSide, String>,
        identifier: String,
        imageDeletedHashMap: EnumMap<PhotoSlot, String>? = null,
        includeDeleted: Boolean = true
    ): MutableList<PhotoItem> {
        // This local list shadows the property, while this.photos below is the source.
        val photos = mutableListOf<PhotoItem>()
        this.photos.forEach {
            if (it.slot == PhotoSlot.FRONT) {
                if (imageDeletedHashMap?.containsKey(PhotoSlot.FRONT) == true) {
                    if (!includeDeleted) return@forEach
                    it.data.completed = false
                    it.data.imageData = null
                } else {
                    imageHashMap[PhotoSide.FRONT]?.let { image ->
                        it.data.completed = true
                        it.data.imageData = ImageEncoder.encode(image)
                    }
                }
            }
            if (it.slot == PhotoSlot.SIDE) {
                if (imageDeletedHashMap?.containsKey(PhotoSlot.SIDE) == true) {
                    if (!includeDeleted) return@forEach
                    it.data.completed = false
                    it.data.imageData = null
                } else {
                    imageHashMap[PhotoSide.SIDE]?.let { image ->
                        it.data.completed = true
                        it.data.imageData = ImageEncoder.encode(image)
                    }
                }
            }
            if (it.slot == PhotoSlot.BACK) {
                if (imageDeletedHashMap?.containsKey(PhotoSlot.BACK) == true) {
                    if (!includeDeleted) return@forEach
                    it.data.completed = false
                    it.data.imageData = null
                } else {
                    imageHashMap[PhotoSide.BACK]?.let { image ->
                        it.data.completed = true
                        it.data.imageData = ImageEncoder.encode(image)
                    }
                }
            }
            photos.add(it)
        }

        return photos
    }

    /**
     * Uses a new scope that is not tied to the ViewModel, so the deletes still run after the
     * screen closes. True is posted after the loop even if some deletes fail, because the result
     * of File.delete is ignored.
     */
    fun deleteCheckInImageOnExit(imageHashMap: EnumMap<PhotoSide, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            imageHashMap.values.forEach {
                it?.let {
                    val file = File(it)
                    file.delete()
                }
            }
            imageDeleteStatus.postValue(SingleEvent(true))
        }
    }

    /**
     * Returns an empty string when the profile or the gender is null.
     */
    fun getGender(): String {
        val sessionWrap = UserRepository.requireCurrentUser()
        return sessionWrap.user.profile?.gender ?: ""
    }

    /**
     * A null value read from the check-in still counts as present, so it blocks the fallbacks.
     * Example: with no waist in the check-in and lastMeasurements waist 80.0, the result is 80.0.
     * With neither, and "waist_value" set to "81.5", it is 81.5. Check-in keys other than these
     * four are ignored.
     */
    fun collectMeasurements(checkInWrap: CheckInItem): HashMap<SUBTYPES, Double?> {
        val toShowMeasurement =
            HashMap<SUBTYPES, Double?>()
        for (measurement in checkInWrap.checkIn.measurements ?: hashMapOf()) {
            if (measurement.key == SUBTYPES.HEIGHT.value) {
                toShowMeasurement[SUBTYPES.HEIGHT] = measurement.value
            } else if (measurement.key == SUBTYPES.HIPS.value) {
                toShowMeasurement[SUBTYPES.HIPS] = measurement.value
            } else if (measurement.key == SUBTYPES.WAIST.value) {
                toShowMeasurement[SUBTYPES.WAIST] = measurement.value
            } else if (measurement.key == SUBTYPES.NECK.value) {
                toShowMeasurement[SUBTYPES.NECK] = measurement.value
            }
        }
        // Always replaced by the profile height, which overrides any height from the check-in; the
        // value is stored as null when the profile has no height.
        toShowMeasurement[SUBTYPES.HEIGHT] =
            UserRepository.requireCurrentUser().user.profile?.height?.toDouble()
        if (!toShowMeasurement.containsKey(SUBTYPES.HIPS) && lastMeasurements[SUBTYPES.HIPS] != null) {
            toShowMeasurement[SUBTYPES.HIPS] = lastMeasurements[SUBTYPES.HIPS]
        }
        if (!toShowMeasurement.containsKey(SUBTYPES.WAIST) && lastMeasurements[SUBTYPES.WAIST] != null) {
            toShowMeasurement[SUBTYPES.WAIST] = lastMeasurements[SUBTYPES.WAIST]
        }
        if (!toShowMeasurement.containsKey(SUBTYPES.NECK) && lastMeasurements[SUBTYPES.NECK] != null) {
            toShowMeasurement[SUBTYPES.NECK] = lastMeasurements[SUBTYPES.NECK]
        }

        // Stored strings are read only if no earlier source supplied the key; an empty or
        // non-numeric string leaves the key absent.
        if (!toShowMeasurement.containsKey(SUBTYPES.HIPS)) {
            sharedPreferences.getString("hip_value", "")?.toDoubleOrNull()?.let {
                val parsedValue = sharedPreferences.getString("hip_value", "")?.toDoubleOrNull() ?: 0.0
                toShowMeasurement[SUBTYPES.HIPS] = parsedValue
            }

        }
        if (!toShowMeasurement.containsKey(SUBTYPES.WAIST)) {
            sharedPreferences.getString("waist_value", "")?.toDoubleOrNull()?.let {
                val parsedValue = sharedPreferences.getString("waist_value", "")?.toDoubleOrNull() ?: 0.0
                toShowMeasurement[SUBTYPES.WAIST] = parsedValue
            }
        }
        if (!toShowMeasurement.containsKey(SUBTYPES.NECK)) {
            sharedPreferences.getString("neck_value", "")?.toDoubleOrNull()?.let {
                val parsedValue =
                    sharedPreferences.getString("neck_value", "")?.toDoubleOrNull() ?: 0.0
                toShowMeasurement[SUBTYPES.NECK] = parsedValue
            }
        }

        return toShowMeasurement
    }


    /**
     * For each slot, only the first matching input is reused. A missing slot gets a new PhotoData,
     * identifier as its path, scale 0.68f and true as the last argument.
     */
    fun replacePhotos(
        photo: List<PhotoItem>,
        identifier: String,
    ) {
        photos.clear()

        // Front
        val front = photo.find { it.slot == PhotoSlot.FRONT }
        photos.add(
            PhotoItem(
                front?.data ?: PhotoData(),
                PhotoSlot.FRONT,
                front?.path ?: identifier,
                front?.scale ?: 0.68f,
                front == null
            )
        )

        // Side
        val side = photo.find { it.slot == PhotoSlot.SIDE }
        photos.add(
            PhotoItem(
                side?.data ?: PhotoData(),
                PhotoSlot.SIDE,
                side?.path ?: identifier,
                side?.scale ?: 0.68f,
                side == null
            )
        )

        // Back
        val back = photo.find { it.slot == PhotoSlot.BACK }
        photos.add(
            PhotoItem(
                back?.data ?: PhotoData(),
                PhotoSlot.BACK,
                back?.path ?: identifier,
                back?.scale ?: 0.68f,
                back == null
            )
        )
    }


    /**
     * Launched in viewModelScope, so the call does nothing once the ViewModel is cleared.
     */
    fun showImagesInGallery(pathsOfImages: Array<String>) {
        viewModelScope.launch {
            PermissionHelper.showImagesInGallery(appContext, pathsOfImages)
        }
    }


    /** Removes deleted images, updates measurements and weight, queues compressed image uploads and saves the check-in. */
    fun saveCheckIn(
        checkInWrap: CheckInItem,
        images: EnumMap<PhotoSide, String>,
        imageDeletedHashMap: EnumMap<PhotoSlot, String>
    ): LiveData<Resource<CheckInItem>> {
        // Remote deletions are requested before the photo list drops those slots.
        deleteRemovedImages(imageDeletedHashMap)
        // Passing false leaves deleted slots out of the saved check-in's photos.
        checkInWrap.photos = buildPhotoList(images, checkInWrap.imagePath, imageDeletedHashMap, false).toList()
        // A null tag makes this check pass, so measurements are sent; only tags that start with
        // eight zeros skip the aggregate.
        if (checkInWrap.checkIn.tag?.startsWith("00000000") != true) {
            saveCheckInMeasurements(checkInWrap)
        }
        checkInWrap.checkIn.measurements?.let {
            // toInt truncates, so 72.9 is saved as 72. If the profile is null, no weight is set,
            // but the user update still runs.
            if(it["weight"] != null)
            {
                UserRepository.requireCurrentUser().user.profile?.weight = it["weight"]?.toInt()
                UserRepository.update(UserRepository.requireCurrentUser())
            }
        }
        // identifier up to the first dot
        val identifier = checkInWrap.imagePath
        // Example: the imagePath "abc.jpg.tmp" gives "abc"; a path with no dot is used whole.
        val compressIdentifier =
            if (identifier.contains(".")) identifier.substring(0, identifier.indexOf(".")) else identifier
        // The compressed map is handed over before the check-in update is issued, regardless of
        // how that update turns out.
        imageUploader.execute(compressPhotos(compressIdentifier, images))
        // switchMap is lazy, so repository results reach checkInLiveData only while the returned
        // LiveData has an active observer.
        return Transformations.switchMap(CheckInItemRepository.update(checkInWrap)) {
            checkInLiveData.value = it
            checkInLiveData
        }
    }

}
