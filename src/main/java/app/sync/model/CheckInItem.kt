/*
 * Wraps a CheckIn with its remote path and turns it into editable lists of progress photos and
 * measurements when it is built, then writes those edits back into the same CheckIn in
 * toDataObject. The init block builds photos first, then measurements, and then takes imagePath
 * from the first photo, so the order of these steps matters. The tracking flag decides which
 * measurements appear. Parcelling writes the path, the check-in and the flag, and the creator
 * reads them back in the same order, which runs init again on the restored check-in.
 */
package app.sync.model

import android.os.Parcel
import android.os.Parcelable
import app.repository.UserRepository
import com.seltafen.fitbud.data.CheckIn
import com.seltafen.fitbud.data.Photo
import com.seltafen.fitbud.data.PhotoData
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.Tag
import com.seltafen.fitbud.toberemoved.TagRepository
import java.util.UUID

class CheckInItem(_path: String, val checkIn: CheckIn, private val tracking: Boolean = false) : FirestoreModel,
    Parcelable {
    override val remotePath: String = _path
    /**
     * Starts as a random UUID with a ".jpg" suffix, and init replaces it with the first existing
     * photo's identifier, so edits keep the stored photo name.
     */
    var imagePath: String = (UUID.randomUUID().toString() + ".jpg")
        private set
    var photos: List<ProgressPhoto>
    var measurements: List<TrackedMeasurement>

    @Suppress("UNCHECKED_CAST")
    private fun buildMeasurements(): ArrayList<TrackedMeasurement> {
        // Measurement tags for the MEASUREMENTS collection, keyed by measurement key; the value
        // may be null.
        val measurementTags =
            TagRepository.getTagsData()[CollectionType.MEASUREMENTS.value] as Map<String?, Tag?>?
        if (!tracking) {
            // In non-tracking mode only values stored on the check-in are kept, and only those
            // whose key has a tag. Each value is cast to Double and paired with its tag and the
            // user's measurement config for that key.
            return (checkIn.measurements ?: hashMapOf()).entries.filter{measurementTags != null && measurementTags[it.key] != null }
                .map { TrackedMeasurement(it.key, it.value as Double, measurementTags?.get(it.key)!!, UserRepository.requireCurrentUser().user.measurements?.get(it.key)!!.priority, UserRepository.requireCurrentUser().user.measurements?.get(it.key)!!) }.toCollection(
                    ArrayList()
                )
        }
        // In tracking mode the user's configured measurements drive the list instead, so a tracked
        // key the check-in never recorded still shows up.
        val session = UserRepository.requireCurrentUser()
        return (session.user.measurements?.keys ?: hashSetOf()).mapNotNull {
            val match = session.user.measurements?.get(it)
            //only fill tracking true measurements
            return@mapNotNull match?.let { measurement ->
                if (match.tracking == true) {
                    // A tracked measurement with no value on the check-in starts at 0.0.
                    TrackedMeasurement(it, checkIn.measurements?.get(it) ?: 0.0, measurementTags!![it]!!, measurement.priority, measurement)
                } else null
            }
        }.toCollection(ArrayList())

    }

    /**
     * Builds a photo entry for each of the front, side and back angles that is present
     */
    private fun buildPhotos(): ArrayList<ProgressPhoto> {
        // The list runs front, then side, then back, and adds an angle only when it is present;
        // every entry shares the check-in photos' identifier and aspect.
        val photoList = ArrayList<ProgressPhoto>()
        checkIn.photos?.front?.let {
            photoList.add(
                ProgressPhoto(
                    it,
                    PhotoSlot.FRONT,
                    checkIn.photos?.identifier!!,
                    checkIn.photos?.aspect!!
                )
            )
        }
        checkIn.photos?.side?.let {
            photoList.add(
                ProgressPhoto(
                    it,
                    PhotoSlot.SIDE,
                    checkIn.photos?.identifier!!,
                    checkIn.photos?.aspect!!
                )
            )
        }
        checkIn.photos?.back?.let {
            photoList.add(
                ProgressPhoto(
                    it,
                    PhotoSlot.BACK,
                    checkIn.photos?.identifier!!, checkIn.photos?.aspect!!
                )
            )
        }
        return photoList
    }

    /**
     * Update the images and measurements of the check-in with the edited ones
     * @return [CheckIn] object after updating the image data and measurements
     */
    override fun toDataObject(): CheckIn {
        //building the photo structure for the CheckIn
        var photo: Photo? = null
        var photoFront: PhotoData? = null
        var photoSide: PhotoData? = null
        var photoBack: PhotoData? = null

        var hasPhotos = false

        // Only photos that carry new imageData count as changes; angles without new data stay
        // null.
        for (progressPhoto in photos!!) {
            if (progressPhoto.photoData.imageData != null) {
                hasPhotos = true
                if (progressPhoto.type === PhotoSlot.FRONT) {
                    photoFront = PhotoData(true, progressPhoto.photoData.imageData!!)
                }
                if (progressPhoto.type === PhotoSlot.SIDE) {
                    photoSide = PhotoData(true, progressPhoto.photoData.imageData!!)
                }
                if (progressPhoto.type === PhotoSlot.BACK) {
                    photoBack = PhotoData(true, progressPhoto.photoData.imageData!!)
                }
            }
        }
        //photo changes
        if (hasPhotos) {
            photo =
                Photo((1f / 1.5f), imagePath, photoBack, photoFront, photoSide)
            checkIn.photos = photo
        }
        //measurements changes
        checkIn.measurements =
            measurements?.associateBy({ it.key }, { it.value })?.let { HashMap(it) }
        return checkIn
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the reads in createFromParcel: path, check-in, then the tracking
     * flag as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(remotePath)
        checkIn.writeToParcel(dest, 0)
        dest.writeInt((if (tracking) 1 else 0))
    }

    class ParcelCreator : Parcelable.Creator<CheckInItem> {
        override fun createFromParcel(source: Parcel): CheckInItem {
            return CheckInItem(
                source.readString()!!,
                CheckIn.CREATOR.createFromParcel(source),
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CheckInItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object Factory {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CheckInItem> = ParcelCreator()
        fun create(
            userWrap: UserSession = UserRepository.requireCurrentUser(),
            checkIn: CheckIn, tracking: Boolean = false
        ): CheckInItem {
            return CheckInItem(
                _path = userWrap.getSubcollectionPath(UserSession.CollectionName.CHECK_INS) + "/" + checkIn.documentId,
                checkIn = checkIn, tracking = tracking
            )
        }
    }

    init {
        photos = buildPhotos()
        measurements = buildMeasurements()

        //reuse the identifier of the existing photos, if any
        if (photos!!.isNotEmpty()) {
            imagePath = photos!![0].identifier
        }
    }
}
