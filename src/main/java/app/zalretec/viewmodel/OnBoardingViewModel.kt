/*
 * Runs an onboarding questionnaire: two coroutines load the question list and the user's saved
 * answers in parallel, and once both succeed a list of question models is published through a
 * LiveData with the index of the first unanswered question. Screens then ask for models by
 * position (plain, multi-answer, BMR, photo, scale), each merging a filtered question with its
 * answers from the user's in-memory response map. Each save sends the answer to a use case and
 * also writes it into that map, so later lookups see it without reloading. Measurements and
 * subtype values stay in memory, string lists go to SharedPreferences, and completion sets a local
 * flag before sending a map with a server timestamp.
 */
package app.zalretec.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.checkin.CheckInManager
import app.checkin.upload.CheckInSaveViewModel
import app.core.viewmodel.BaseViewModel
import app.data.PhotoSide
import app.data.Resource
import app.fitness.googlefit.AppLogger
import app.sync.model.TrainerInfo
import app.sync.model.UserSession
import app.usecase.OnBoardingCompleteUseCase
import app.usecase.UpdateOnBoardingBmrUseCase
import app.usecase.UpdateOnBoardingUseCase
import app.usecase.UpdatePlanDateUseCase
import app.usecase.UpdateProfileUseCase
import app.repository.TrainerRepository
import app.repository.UserRepository
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.fitbud.data.BmrOptions
import com.seltafen.fitbud.data.BmrQuestion
import com.seltafen.fitbud.data.OnBoardingData
import com.seltafen.fitbud.data.QuestionType
import com.seltafen.fitbud.data.SUBTYPES
import com.seltafen.fitbud.data.User
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.EnumMap

/**
 * onboardingData and userData are lateinit and assigned only inside fetchBoardingData's
 * coroutines, so the position accessors and getMeasurement may be called only after loadIfNeeded
 * has published a successful result.
 */
class OnBoardingViewModel(
    val app: Application,
    private val updateOnBoardingUseCase: UpdateOnBoardingUseCase,
    private val updateOnBoardingBmrUseCase: UpdateOnBoardingBmrUseCase,
    private val uploadCheckInUseCase: CheckInSaveViewModel,
    private val updateProfileUseCase: UpdateProfileUseCase,
    updatePlanDateUseCase: UpdatePlanDateUseCase,
    private val preference: SharedPreferences,
    private val onBoardingCompleteUseCase: OnBoardingCompleteUseCase
) : BaseViewModel(app) {

    /**
     * Counts finished successful loads; whichever of the two coroutines completes second sees 2
     * and calls publishState, so neither order of completion matters.
     */
    var currentStep = 0
    /**
     * Number of questions answered from the start of the list before the first unanswered one;
     * publishState copies it into startPos.
     */
    private var answeredCount = 0
    private lateinit var onboardingData: Resource<OnBoardingData>
    lateinit var userData: Resource<User>
    private val onboardingRepository = DataSingletonHolder.getInstance()
    private var boardingDataLiveData = MutableLiveData<Resource<OnBoardingDataList>>()
    /**
     * Keyed by caller-chosen strings; addCheckIn sends this map with the photos, and an entry here
     * alone is enough to trigger an upload.
     */
    private val measurements: HashMap<String, Double> = HashMap()
    /**
     * Replaced as a whole by setSubTypeValues and used as the fallback in getDefaultMeasurements.
     */
    private var subTypeValues: HashMap<SUBTYPES, Double?> = HashMap()
    var keyValues = EnumMap<PhotoSide, String>(PhotoSide::class.java)
    private val logoutStatus = MutableLiveData<Resource<Boolean>>()
    private val currentUserIdProviderLazy = lazy { FirebaseAuth.getInstance().currentUser?.uid }
    private val questionnaireLiveData = TrainerRepository.loadCurrentTrainer()
    val questionnaireResult: LiveData<Resource<TrainerInfo>>? get() = questionnaireLiveData


    /**
     * Builds one model per filtered question carrying only type, subType and optional, then finds
     * where to resume. Example: questions q1, q2, q3 with answers stored for q1 and q3 give
     * answeredCount 1 at q1, then q2 is missing, so startPos is 1 and q3 is never counted. If
     * every question is answered or the response map is null, startPos stays 0.
     */
    private fun publishState() {

        val list = OnBoardingDataList()
        (0 until onboardingData.data?.questions?.size!!).forEach { i ->
            val data = OnBoardingDataModel().also {
                it.type = onboardingData.data?.questions?.get(i)?.type!!
                it.subType = onboardingData.data?.questions?.get(i)?.subType
                it.optional = onboardingData.data?.questions?.get(i)?.optional!!
            }
            list.onBoardingResourceDataList.add(data)
        }

        // Resume from the first question the user has not answered yet
        if (userData.data!!.onboardingResponseMap != null) {
            // The labelled run lets return@loop leave the whole forEach; return@forEach would only
            // skip one question and keep counting.
            run loop@{
                (0 until onboardingData.data?.questions?.size!!).forEach { i ->
                    if (userData.data!!.onboardingResponseMap!!.containsKey(
                            onboardingData.data?.questions?.get(
                                i
                            )?.id
                        )
                    ) {
                        answeredCount += 1
                    } else {
                        list.startPos = answeredCount
                        return@loop
                    }
                }
            }
        }
        // postValue is used because this can be reached from either load coroutine.
        boardingDataLiveData.postValue(Resource(list))
    }

    /**
     * apply writes the flag asynchronously; completeOnboarding calls this before the remote use
     * case.
     */
    private fun markOnboardingComplete() =
        preference.edit().putBoolean("user_onboarding_status", true).apply()

    private fun fetchBoardingData() {

        viewModelScope.launch {
            onboardingData = fetchUserQuestionnaire()
            if (onboardingData.isSuccessful) {
                val data = onboardingData.data
                val list = data?.questions
                // Keeps only visible questions whose type string matches a known QuestionType
                // value; a null question list yields null questions.
                val questions = if (data == null || list == null) null else list.run {
                    filter { it.visible }.filter {
                        it.type in QuestionType.values().map { it.value }
                    }.toList()
                }
                // Single-select questions with a BMR activity, diet or goal subtype are retyped to
                // BMR, so later type checks and getBmrData treat them as BMR questions.
                questions?.filter { it.type == QuestionType.SINGLE_SELECT.value }?.forEach {
                    if (it.subType == SUBTYPES.BMR_ACTIVITY.value || it.subType == SUBTYPES.BMR_DIET.value || it.subType == SUBTYPES.BMR_GOAL.value) {
                        it.type = QuestionType.BMR.value
                    }
                }
                // The filtered list replaces the loaded one, so every position given to the
                // accessors indexes this filtered list, not the raw questionnaire.
                onboardingData = Resource(OnBoardingData(questions))
                currentStep++
                if (currentStep == 2) publishState()
            } else boardingDataLiveData.postValue(Resource(Exception("SOMETHING WENT WRONG")))
        }

        // Runs alongside the questionnaire load; either failure posts an error and leaves
        // currentStep short of 2, so publishState never runs.
        viewModelScope.launch {
            userData = onboardingRepository.getUserDataForOnBoarding()
            if (userData.isSuccessful) {
                currentStep++
                if (currentStep == 2) publishState()
            } else boardingDataLiveData.postValue(Resource(Exception("SOMETHING WENT WRONG")))
        }
    }

    /**
     * Returns null when the questionnaire failed to load; otherwise takes the last PROFILE or
     * MEASURABLES question with the given subtype and parses its first stored answer.
     */
    fun getMeasurement(subType: SUBTYPES): Double? {
        if (onboardingData.isSuccessful.not()) return null
        val measurement =
            onboardingData.data?.let { it.questions!! }?.filter { it.type == QuestionType.PROFILE.value || it.type == QuestionType.MEASURABLES.value }
                ?.lastOrNull { it.subType == subType.value }?.run {
                    (userData.data?.onboardingResponseMap?.get(this.id) as List<String>?)?.run {
                        get(0)
                    }
                }
        // An empty answer returns null from the function instead of being parsed. Example: stored
        // ["172.5"] gives 172.5, stored [""] gives null.
        return measurement?.ifEmpty { return null }?.toDouble()
    }

    /**
     * A null question at the position yields a model with empty id and null fields; value is the
     * first stored answer if it is a String, else "".
     */
    fun getQuestionData(position: Int): OnBoardingDataModel {
        return onboardingData.data?.questions?.get(position).run {
            OnBoardingDataModel(
                id = this?.id ?: "",
                optional = this?.optional,
                subType = this?.subType,
                title = this?.title,
                type = this?.type,
                visible = this?.visible,
                value = userData.data?.onboardingResponseMap?.get(this?.id)?.run {
                    get(0) as? String
                } ?: ""
            )
        }
    }

    /**
     * Copies every stored answer for the question, in order, into valueList together with the
     * question's options and enableUserText flag.
     */
    fun getQuestionWithAnswers(position: Int): OnBoardingDataModel {
        val data = onboardingData.data?.questions?.get(position)
        val stringArrayList = arrayListOf<String>()
        val collectionSize = userData.data?.onboardingResponseMap?.get(data?.id)?.size
        collectionSize?.let { size ->
            repeat(size) {
                stringArrayList.add(
                    userData.data?.onboardingResponseMap?.get(data?.id)?.get(it) as String
                )
            }
        }
        return OnBoardingDataModel(
            id = data?.id ?: "",
            enableUserText = data?.enableUserText ?: false,
            optionsList = data?.options?.let { ArrayList(it) },
            title = data?.title,
            type = data?.type,
            subType = data?.subType,
            valueList = stringArrayList
        )
    }

    fun getUserDetailsLiveData(): LiveData<Resource<UserSession>> = UserRepository.getUserLiveData()

    /**
     * A per-user override questionnaire with at least one question takes precedence; an absent or
     * empty one falls back to the repository's default questionnaire.
     */
    private suspend fun fetchUserQuestionnaire(): Resource<OnBoardingData> {
        val questions = UserRepository.getCurrentUser()?.user?.overrides?.questionnaire?.questions
        return when (questions != null && questions.isNotEmpty()) {
            true -> Resource(UserRepository.getCurrentUser()?.user?.overrides?.questionnaire)
            else -> onboardingRepository.getOnBoardingData()
        }
    }

    /**
     * Null key gives null without a lookup; unknown keys also give null.
     */
    fun getMeasurementValue(key: String?): Double? {
        if (key == null) return null
        return measurements[key]
    }

    /**
     * Fitness access is revoked first; the logout then runs on the main dispatcher, which is why
     * the status can be set with value rather than postValue.
     */
    fun logout() {
        AppLogger.revokeAccess(app)
        launch(Dispatchers.Main) {
            UserRepository.logout(app)
            logoutStatus.value = Resource(true)
        }
    }

    fun getLogoutStatus(): LiveData<Resource<Boolean>> = logoutStatus

    /**
     * Stores the list as one JSON string under key; getStringList reads it back.
     */
    fun saveList(
        list: ArrayList<String>,
        key: String?
    ) {
        val editor = preference.edit()
        val gson = Gson()
        val json = gson.toJson(list)
        editor.putString(key, json)
        editor.apply()
    }


    /**
     * Sends the options under onboarding_response.<id> and mirrors them locally as BmrOptions
     * objects, which getBmrData accepts directly.
     */
    fun saveBmrResponse(
        id: String,
        value: ArrayList<BmrOptions>
    ) {
        updateOnBoardingBmrUseCase.execute(
            hashMapOf("onboarding_response" to hashMapOf(id to value))
        )
        saveResponse(id, value)
    }

    /**
     * Same shape as the BMR save, but through the plain onboarding use case and with string
     * answers.
     */
    fun saveOnboardingResponse(id: String, value: ArrayList<String>) {
        updateOnBoardingUseCase.execute(
            hashMapOf("onboarding_response" to hashMapOf(id to value))
        )
        saveResponse(id, value)
    }


    /**
     * Sends a nested profile.<key> map; nothing is cached locally.
     */
    fun saveProfileField(key: String, value: Any) {
        updateProfileUseCase.execute(hashMapOf("profile" to hashMapOf(key to value)))
    }

    /**
     * Creates the response map on first save; an existing entry for the same id is overwritten.
     */
    private fun saveResponse(id: String, value: ArrayList<*>) {
        if (userData.data?.onboardingResponseMap != null)
            userData.data?.onboardingResponseMap?.put(id, value)
        else {
            userData.data?.onboardingResponseMap = HashMap()
            userData.data?.onboardingResponseMap!!.put(id, value)
        }
    }


    fun showImagesInGallery(pathsOfImages: Array<String>) {
        viewModelScope.launch {
            DrawableUtils.showImagesInGallery(app, pathsOfImages)
        }
    }


    /**
     * Overwrites any earlier value under the same key.
     */
    fun putMeasurement(key: String, Value: Double) {
        measurements[key] = Value
    }

    /**
     * serverTimestamp is a placeholder the Firestore server replaces with its own time when the
     * write is applied.
     */
    fun completeOnboarding() {
        val map = hashMapOf<String, Any>(
            "onboarding_complete" to true,
            "questionnaire_timestamp" to FieldValue.serverTimestamp()
        )
        markOnboardingComplete()
        onBoardingCompleteUseCase.execute(map)

    }


    /**
     * Runs on the Default dispatcher; the payload is always built, but it is uploaded only if
     * there is at least one photo or one measurement, and null photos count as none.
     */
    fun addCheckIn(targetTag: String, photos: EnumMap<PhotoSide, String>?, identifier: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val checkInData =
                CheckInManager.buildPhotoPayload(targetTag, photos, identifier, measurements)
            // Checking if user has entered any values
            val isCheckInEnabled = photos?.isNotEmpty() == true || measurements.isNotEmpty()

            if (isCheckInEnabled) uploadCheckInUseCase.execute(checkInData)
        }
    }

    /**
     * Fetches only while nothing has been posted; once an error is posted the value is non-null,
     * so a failed load is not retried here.
     */
    fun loadIfNeeded() {
        if (boardingDataLiveData.value == null) fetchBoardingData()
    }


    /**
     * A missing or empty stored string gives an empty list; otherwise the type from
     * StringListTypeToken tells Gson what to build.
     */
    fun getStringList(key: String?): ArrayList<String> {
        val gson = Gson()
        val json = preference.getString(key, null)
        return if (json.isNullOrEmpty()) {
            arrayListOf()
        } else {
            val type = StringListTypeToken().type
            gson.fromJson(json, type)
        }
    }

    /**
     * Options and title come from the current trainer's bmr config keyed by the question's
     * subtype, not from the question. Stored answers are either BmrOptions objects or maps matched
     * by "id" against those options; map entries with no matching option are dropped. Example:
     * stored [{"id":"a"}] with options a and b gives valueList [a].
     */
    fun getBmrData(position: Int): BmrDataModel {
        val data = onboardingData.data?.questions?.get(position)
        val bmrData = arrayListOf<BmrOptions>()
        val bmrQuestion: BmrQuestion? =
            TrainerRepository.getCurrentTrainer()?.trainer?.bmr?.get(data?.subType)
        val options: List<BmrOptions> = bmrQuestion?.options?.toList() ?: arrayListOf()
        val currentStepTitle = bmrQuestion?.text ?: ""
        val bmrDataFields = arrayListOf<BmrOptions>()
        val collectionSize = userData.data?.onboardingResponseMap?.get(data?.id)?.size
        collectionSize?.let { size ->
            repeat(size) {
                val item = userData.data?.onboardingResponseMap?.get(data?.id)?.get(it)
                if (item is BmrOptions) {
                    bmrDataFields.add(item)
                } else {
                    item as HashMap<*, *>
                    options.find { it.id == item["id"] }?.let { bmrDataFields.add(it) }
                }
            }
        }
        return BmrDataModel(
            data?.id ?: "",
            options,
            currentStepTitle,
            data?.type,
            data?.subType,
            bmrDataFields
        )
    }

    /**
     * Like getQuestionData but without type and visible.
     */
    fun getQuestionSummary(position: Int): OnBoardingDataModel {
        return onboardingData.data?.questions?.get(position).run {
            OnBoardingDataModel(
                id = this?.id ?: "",
                optional = this?.optional,
                title = this?.title,
                subType = this?.subType,
                value = userData.data?.onboardingResponseMap?.get(this?.id)?.get(0) as? String
                    ?: ""
            )
        }
    }

    fun getSubTypeValue(subType: SUBTYPES): Double? {
        return subTypeValues[subType]
    }

    fun setSubTypeValues(value: HashMap<SUBTYPES, Double?>) {
        subTypeValues = value
    }


    data class BmrDataModel(
        val id: String = "",
        val optionsList: List<BmrOptions>? = null,
        val title: String? = null,
        val type: String? = null,
        val subType: String? = null,
        val valueList: List<BmrOptions>? = null
    )

    /**
     * Hands out the mutable instance itself, so callers can also post to it.
     */
    fun getBoardingDataLiveData(): MutableLiveData<Resource<OnBoardingDataList>> {
        return boardingDataLiveData;
    }

    fun getPhotoData(position: Int): PhotoResourceData {
        return onboardingData.data?.questions?.get(position).run {
            PhotoResourceData(
                id = this?.id,
                title = this?.title,
                front = this?.front,
                side = this?.side,
                back = this?.back,
                optional = this?.optional,
                type = this?.type,
                value = userData.data?.onboardingResponseMap?.get(this?.id)?.run {
                    get(0)
                } as? String ?: ""
            )
        }
    }

    /**
     * Height, hips and waist prefer the questionnaire answer and fall back to subTypeValues; neck
     * comes only from subTypeValues. Example: HEIGHT answer "180" gives 180.0, while no answer
     * with subTypeValues HEIGHT 175 gives 175.0.
     */
    fun getDefaultMeasurements() = hashMapOf<SUBTYPES, Double?>().apply {
        put(SUBTYPES.HEIGHT, getMeasurement(SUBTYPES.HEIGHT) ?: getSubTypeValue(SUBTYPES.HEIGHT))
        put(SUBTYPES.HIPS, getMeasurement(SUBTYPES.HIPS) ?: getSubTypeValue(SUBTYPES.HIPS))
        put(SUBTYPES.WAIST, getMeasurement(SUBTYPES.WAIST) ?: getSubTypeValue(SUBTYPES.WAIST))
        put(SUBTYPES.NECK, getSubTypeValue(SUBTYPES.NECK))
    }

    /**
     * Missing bounds default to min "1" and max equal to the step as a string, with step itself
     * defaulting to 2. Example: no max and step 5 give max "5"; no max and no step give "2".
     */
    fun getScaleData(position: Int): ScaleModel {
        val data = onboardingData.data?.questions?.get(position)
        val value = userData.data?.onboardingResponseMap?.get(data?.id)?.run {
            get(0)
        } as? String
        val scaleModel = ScaleModel(
            id = data?.id ?: "",
            title = data?.title,
            type = data?.type,
            subType = data?.subType,
            visible = data?.visible,
            value = value ?: "",
            min = (data?.min ?: "1"),
            max = (data?.max ?: (data?.step ?: 2).toString()),
            step = data?.step ?: 2
        )
        return scaleModel
    }

    data class ScaleModel(
        val id: String = "",
        val title: String? = null,
        val type: String? = null,
        val subType: String? = null,
        val visible: Boolean? = false,
        val value: String = "",
        val min: String = "",
        val max: String = "",
        val step: Int = 2
    )

    /**
     * Shared by several accessors, each filling only the fields its screen needs and leaving the
     * rest at these defaults.
     */
    data class OnBoardingDataModel(
        val id: String = "",
        val enableUserText: Boolean = false,
        var optionsList: ArrayList<String>? = null,
        var optional: Boolean? = false,
        val title: String? = null,
        var type: String? = null,
        var subType: String? = null,
        val valueList: ArrayList<String>? = arrayListOf(),
        val visible: Boolean? = false,
        val value: String = ""
    )

    data class PhotoResourceData(
        val id: String?,
        val title: String?,
        val front: Boolean?,
        val side: Boolean?,
        val back: Boolean?,
        val optional: Boolean?,
        val type: String?,
        val value: String?
    )

    /**
     * startPos is the index in onBoardingResourceDataList of the first unanswered question, or 0.
     */
    data class OnBoardingDataList(
        var onBoardingResourceDataList: ArrayList<OnBoardingDataModel> = arrayListOf(),
        var startPos: Int = 0
    )
}
