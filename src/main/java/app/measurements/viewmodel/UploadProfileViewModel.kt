/*
 * Loads the signed-in user's profile into editable form cells and writes the edited values back.
 * fetchProfile attaches the user LiveData to stateLiveData once. Each success stores the session
 * in userMap, and buildItems then rebuilds the header, name, gender, date-of-birth and height
 * cells and posts them. saveItems reads the cells back into a map keyed by field, converting the
 * date and height formats. saveProfile prefixes each key with "profile." and hands the map to
 * SaveProfileUseCase. setProfilePic records a pending picture, and onFileUploaded saves that
 * picture once its upload reports UPLOADED.
 */
package app.measurements.viewmodel

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.adapter.item.Cell
import app.core.viewmodel.BaseViewModel
import app.ui.cell.UserInputCell
import app.ui.cell.UserInputCellSpinner
import app.data.FileUploadData
import app.data.UploadState
import app.data.Resource
import app.util.NumberUtils
import app.sync.model.UserSession
import app.repository.UserRepository
import com.pdora.app.R.string as StringResources
import app.ui.profile.cell.HeightSpinnerCell
import app.ui.profile.cell.UserHeaderCell
import app.profile.model2.ProfileField
import app.profile.model2.ProfileTab
import app.profile.types.Gender
import app.profile.types.UnitSystem
import app.profile.update.SaveProfileUseCase
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.MealUnits
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.Tag
import com.seltafen.fitbud.toberemoved.TagRepository
import kotlin.math.roundToInt

class UploadProfileViewModel(
    private val uploadProfileUseCase: SaveProfileUseCase,
    private val app: Application
) : BaseViewModel(app) {

    /**
     * Set by setProfilePic and matched against upload file names in onFileUploaded.
     */
    private var profilePic: ProfilePic? = null

    data class ProfilePic(
        val fileName: String,
        val compressFile: String
    )

    /**
     * The same list instance is cleared, refilled and posted on every rebuild.
     */
    private val items by lazy { arrayListOf<Cell>() }

    /**
     * A null value means nothing has been posted yet, and fetchProfile relies on that to attach
     * its source once.
     */
    private val stateLiveData by lazy { MediatorLiveData<Resource<List<Cell>>?>() }

    fun getStates(): LiveData<Resource<List<Cell>>?> {
        return stateLiveData
    }

    /**
     * buildItems casts the entry under ProfileTab.PROFILE to UserSession, so that entry must be
     * stored before buildItems runs.
     */
    private val userMap by lazy { mutableMapOf<ProfileTab, Any?>() }

    /**
     * Set to true by saveItems when no field has a value to save.
     */
    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * Posted true at the start of each saveProfile call.
     */
    private val savingLiveData = MutableLiveData<Boolean>()

    private var doneLiveData = MediatorLiveData<Boolean>()

    fun getLoadingState(): LiveData<Boolean> {
        return loadingLiveData
    }

    fun getDoneState(): LiveData<Boolean> {
        return doneLiveData
    }

    fun setProfilePic(profilePic: ProfilePic) {
        this.profilePic = profilePic
    }

    /**
     * Puts the current gender first, comparing only first characters, so a null gender lists male
     * first.
     */
    private fun getGenderSpinnerPositions(gender: String?): MutableList<String> {
        val list = mutableListOf<String>()
        if (gender?.get(0) == Gender.FEMALE.value[0]) {
            list.add(Gender.FEMALE.value)
            list.add(Gender.MALE.value)
        } else {
            list.add(Gender.MALE.value)
            list.add(Gender.FEMALE.value)
        }
        return list
    }

    private fun buildItems() {
        // Clearing first keeps repeated emissions from appending duplicate cells.
        items.clear()
        val session = userMap[ProfileTab.PROFILE] as UserSession
        // Tag values supply the field labels, and a missing tag shows " - " instead.
        val tags = TagRepository.getTagsData()[CollectionType.PROFILE.value]
        val profile = session.user.profile
        profile?.let {
            // The stored date is yyyyMMdd and is displayed as dd MMM yyyy, so "19900215" becomes
            // "15 Feb 1990". If the conversion returns null, today's date is shown instead.
            val dob = if (it.dob != null) {
                val formatChanged =
                    DateHelper.changeDateFormat(
                        "yyyyMMdd",
                        "dd MMM yyyy",
                        it.dob!!
                    )

                formatChanged ?: DateHelper.getCurrentDateTime("dd MMM yyyy")
            } else {
                ""
            }

            // The stored height is truncated to an Int and shown as-is when the height unit symbol
            // is "cm". Otherwise toFeetAndInches formats it.
            val height = if (it.height != null) {
                val height = it.height!!.toInt()

                if (MealUnits.getUnitSymbol(MealUnits.MealUnit.HEIGHT) == "cm")
                    height.toString()
                else
                    NumberUtils.toFeetAndInches(height)
            } else {
                ""
            }

            // Without an image the header is built hidden.
            if (it.image.isNullOrEmpty()) {
                items.add(UserHeaderCell(it.name.toString(), hidden = true))
            } else {
                val uri = StorageReferences.getUploadReference(
                    StorageFolder.PROFILE,
                    it.image!!,
                    false
                )
                items.add(
                    UserHeaderCell(
                        it.name.toString(),
                        it.image!!,
                        uri,
                        it.imageData!!,
                        true,
                        ProfileField.IMAGE.value
                    )
                )
            }

            // The last argument is the input type. extractValue treats type 2 as numeric, so name
            // (1) and date (0) stay text and metric height (2) is saved as an integer.
            val nameCell = UserInputCell(
                tags?.get(ProfileField.NAME.value)?.value ?: " - ",
                it.name,
                app.resources.getString(StringResources.nameHint),
                "",
                null,
                ProfileField.NAME.value,
                1
            )
            items.add(nameCell)

            val gender = it.gender

            val genderCell = UserInputCellSpinner(
                tags?.get(ProfileField.GENDER.value)?.value ?: " - ",
                getGenderSpinnerPositions(gender = gender),
                gender,
                ProfileField.GENDER.value
            )
            items.add(genderCell)

            val dobCell = UserInputCell(
                tags?.get(ProfileField.DOB.value)?.value ?: " - ",
                dob,
                "dd MMM yyyy", "", null, ProfileField.DOB.value, 0
            )
            items.add(dobCell)

            // Metric height is typed into a numeric field with the unit suffix, while imperial
            // height uses a feet-and-inches spinner.
            if (MealUnits.getUnitSymbol(MealUnits.MealUnit.HEIGHT) == "cm") {
                val heightCell =
                    UserInputCell(
                        tags?.get(ProfileField.HEIGHT.value)?.value ?: " - ",
                        height,
                        app.resources.getString(StringResources.heightHint),
                        MealUnits.getUnitSymbol(MealUnits.MealUnit.HEIGHT),
                        null,
                        ProfileField.HEIGHT.value, 2
                    )
                items.add(heightCell)
            } else {
                if (height != "") {
                    // Imperial height is formatted as feet'inches"
                    val heightSplit = height.split("'".toRegex(), 2)

                    val heightSpinnerCell =
                        HeightSpinnerCell(
                            tags?.get(ProfileField.HEIGHT.value)?.value ?: " - ",
                            heightSplit[0].toInt(),
                            heightSplit[1].replace("\"", "").toInt(),
                            ProfileField.HEIGHT.value
                        )
                    items.add(heightSpinnerCell)

                } else {
                    // With no stored height the spinner starts at 0 ft 0 in.
                    items.add(
                        HeightSpinnerCell(
                            tags?.get(ProfileField.HEIGHT.value)?.value ?: " - ",
                            0,
                            0,
                            ProfileField.HEIGHT.value
                        )
                    )
                }
            }
        }
        // When the profile is null, the list is still posted, but empty.
        stateLiveData.postValue(Resource.Success(items))
    }

    // Numeric inputs (type 2) are stored as integers, everything else as text
    private fun extractValue(d: UserInputCell): Any {
        // For type 2, "180" becomes 180 and null becomes 0. Text that is not an integer makes
        // toInt throw.
        return if (d.textInputType != 2) {
            d.value.orEmpty()
        } else {
            d.value?.toInt() ?: 0
        }
    }

    private fun saveProfile(profileMap: HashMap<String, Any>) {
        savingLiveData.postValue(true)
        val profile = HashMap<String, Any>()
        for (entry in profileMap) {
            // Every key is nested under profile, so "name" is written as "profile.name".
            val key = "profile.${entry.key}"
            profile.put(key, entry.value)
        }
        uploadProfileUseCase.updateProfile(profile)
    }

    // True when the device has an active network connection.
    fun isConnected(): Boolean {
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo counts as not connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun fetchProfile() {
        // Once any value has been posted, whether success or failure, later calls attach nothing.
        if (stateLiveData.value == null) {
            userMap.clear()
            stateLiveData.addSource(UserRepository.getUserLiveData()) {
                if (it.isSuccessful) {
                    userMap[ProfileTab.PROFILE] = it.data
                    buildItems()
                } else {
                    // Errors replace the cell list with a failure state built from the error.
                    stateLiveData.postValue(it.error?.toFailureDataState())
                }
            }
        }
    }

    fun saveItems(items: List<Cell>) {
        // Only inputs with text and spinners with a value are included, so blank fields do not
        // overwrite stored data.
        val saveList = HashMap<String, Any>()
        items.forEach { cell ->
            when (cell) {
                is UserInputCell -> {
                    val value = cell.value
                    if (value.isNullOrEmpty().not()) {
                        // The date is converted back to yyyyMMdd, and a date that fails to parse
                        // is left out of the save.
                        if (cell.firestoreKey == ProfileField.DOB.value) {
                            val startDate =
                                DateHelper.changeDateFormat(
                                    "dd MMM yyyy",
                                    "yyyyMMdd",
                                    value!!
                                )

                            if (startDate != null) {
                                saveList[cell.firestoreKey] = startDate
                            }
                        } else {
                            saveList[cell.firestoreKey] = extractValue(cell)
                        }
                    }
                }
                is HeightSpinnerCell -> {

                    // Feet and inches are combined into total inches, for example 5 ft 9 in gives
                    // 69. That value is converted by toMetricUnit and rounded to an Int.
                    saveList[cell.fireStoreKey] = NumberUtils.toMetricUnit(
                        (((cell.selectedFeet * 12) + cell.selectedInches)),
                        MealUnits.MealUnit.HEIGHT
                    ).roundToInt()

                }
                is UserInputCellSpinner -> {
                    val value = cell.value
                    if (value != null) saveList[cell.firestoreKey] = value
                }
            }
        }
        if (saveList.isEmpty()) {
            // Uses setValue rather than postValue, so saveItems must be called on the main thread.
            loadingLiveData.value = true
        } else {
            saveProfile(saveList)
        }
    }

    fun onFileUploaded(fileUploadData: FileUploadData) {
        val profilePic = this.profilePic
        // Only an UPLOADED event whose file name contains the pending picture's name triggers a
        // save. profilePic is not cleared afterwards, so each later matching event saves again.
        if (profilePic != null && fileUploadData.fileName?.contains(profilePic.fileName) == true && fileUploadData.uploadState == UploadState.UPLOADED) {
            val map = HashMap<String, Any>()
            // The image name and its compressed data are saved together, matching the image and
            // imageData fields that buildItems reads.
            map[ProfileField.IMAGE.value] = profilePic.fileName
            map[ProfileField.IMAGEDATA.value] = profilePic.compressFile
            saveProfile(map)
        }
    }
}
