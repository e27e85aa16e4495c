/*
 * Builds the list of cells for the profile questionnaire screen: a user header, a profile summary,
 * a separator, then one question cell per answered or unanswered question. Two inputs arrive in
 * either order: the user session comes from a LiveData source, and the questionnaire comes from a
 * coroutine. Each arrival calls populateQuestions, which needs both the questionnaire and the user
 * to be set. buildItems then publishes only once both userProfile and quesAnsMap exist, so the
 * first emission waits for whichever input arrives last. Failures from either source replace the
 * published value with a failure state.
 */
package app.measurements.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import app.adapter.item.Cell
import app.data.Resource
import app.profile.model.UserProfile
import app.profile.model2.ProfileField
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.tracker.UnitSystem
import app.core.viewmodel.BaseViewModel
import app.ui.cell.SeparatorCell
import app.ui.profile.cell.UserHeaderCell
import app.ui.profile.cell.question.QuestionCell
import app.ui.profile.cell.question.UserProfileCell
import app.data.Resource as DataState
import app.util.NumberUtils
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.MealUnits
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.fitbud.data.OnBoardingData
import com.seltafen.fitbud.data.QuestionType
import com.seltafen.fitbud.data.User
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import kotlinx.coroutines.launch

class ProfileQuestionnaireViewModel(app: Application) : BaseViewModel(app) {
    private val dataHolder = DataSingletonHolder.getInstance()
    private var userProfile: UserProfile? = null
    private lateinit var questionsResource: Resource<OnBoardingData>
    private var questionsList: OnBoardingData? = null
    private var user: User? = null
    /**
     * Maps each displayed question title (or BMR label) to its answer strings. LinkedHashMap keeps
     * questionnaire order, which sets the order of the cells.
     */
    private var quesAnsMap: LinkedHashMap<String, List<String>>? = null
    /**
     * Runs alongside quesAnsMap: entry i holds the question type and the question's position in
     * the filtered questionnaire for the i-th map entry. buildItems reads it by that same
     * position.
     */
    private var questionIndexes: MutableList<Pair<String, Int>>? = null

    private val items: MutableList<Cell> by lazy {
        mutableListOf<Cell>()
    }

    /**
     * Single output stream; its value also acts as the "already started" flag in getQuestions.
     */
    private val liveData: MediatorLiveData<DataState<List<Cell>>> by lazy {
        MediatorLiveData()
    }
    /**
     * Only these types get a row. Visible questions of any other known type are dropped in
     * populateQuestions.
     */
    private val questionTypes = listOf(
        QuestionType.FREE_TEXT.value, QuestionType.MULTI_SELECT.value, QuestionType.SINGLE_SELECT.value, QuestionType.SCALE.value, QuestionType.BMR.value
    )

    val questionsLiveData: LiveData<DataState<List<Cell>>>
        get() = liveData

    /**
     * Starts loading the user session and the questionnaire in parallel. The results meet in
     * populateQuestions.
     */
    fun getQuestions() {
        // Subscribes only while nothing has been published yet. After a success or a failure state
        // is set, later calls do nothing.
        if (liveData.value == null) {
            // Each user emission rebuilds the profile and then the question map, so a profile
            // update refreshes the whole list.
            liveData.addSource(UserRepository.getUserLiveData()) {
                if (it.isSuccessful) {
                    it.data?.let { session ->
                        user = session.user
                        populateUserProfile()
                        populateQuestions()
                    }
                } else {
                    liveData.value = it.error?.toFailureDataState()
                }
            }
            viewModelScope.launch {
                questionsResource = getUserQuestionnaire()
                if (questionsResource.isSuccessful) {
                    // keep only visible questions of a known type
                    questionsResource = Resource(
                        OnBoardingData(
                            questionsResource.data?.questions?.filter { it.visible }?.filter { QuestionType.values().map { it.value } .contains(it.type) }?.toMutableList()
                        )
                    )
                    // When the filtered result has no data, the coroutine ends here without
                    // publishing either a list or an error.
                    questionsList = questionsResource.data ?: return@launch
                    populateQuestions()
                } else {
                    liveData.value = questionsResource.error?.toFailureDataState()
                }
            }
        }
    }

    // a questionnaire set on the user overrides the default one
    private suspend fun getUserQuestionnaire(): Resource<OnBoardingData> {
        // Only a non-empty question list counts as an override. An empty override falls back to
        // the default onboarding data.
        val userQuestions = UserRepository.getCurrentUser()?.user?.overrides?.questionnaire?.questions
        return if (!userQuestions.isNullOrEmpty()) {
            Resource(UserRepository.getCurrentUser()?.user?.overrides?.questionnaire)
        } else {
            // Shared default questionnaire, fetched from the singleton holder.
            dataHolder.getOnBoardingData()
        }
    }
    /**
     * Copies the user's profile into a UserProfile formatted for display. Fields that are null
     * stay at their defaults. Does nothing if the user has no profile.
     */
    private fun populateUserProfile() {
        user?.profile?.let {
            userProfile = UserProfile().apply {
                it.dob?.let {
                    // The dob is parsed with the pattern yyyyMMdd, for example "19900115".
                    age = DateHelper.getAge(it, "yyyyMMdd")
                }
                it.gender?.let {
                    gender = it
                }
                it.height?.let {
                    val height = it.toInt()
                    // In cm, a height of 170.6 becomes "170" plus the unit symbol. Otherwise
                    // the same integer goes through toFeetAndInches, and no notation is set.
                    if(MealUnits.getUnitSymbol(MealUnits.MealUnit.HEIGHT) == "cm") {
                        val heightText = MealUnits.getUnitSymbol(MealUnits.MealUnit.HEIGHT)
                        this.height = height.toString()
                        heightNotation = heightText
                    } else {
                        // heightNotation stays unset on this branch, so any unit text comes from
                        // the formatted string alone.
                        val feetAndInches = NumberUtils.toFeetAndInches(height)
                        this.height = feetAndInches
                    }
                }
                it.name?.let {
                    name = it
                }
                it.image?.let {
                    image = it
                }
                it.imageData?.let {
                    imageData = it
                }
                it.weight?.let {
                    val weight = it.toInt()
                    // The stored weight is truncated to Int, passed through toRequiredUnit for
                    // WEIGHT, then truncated again. The result is a whole number with no decimals.
                    val weightText = NumberUtils.toRequiredUnit(weight, MealUnits.MealUnit.WEIGHT).toInt().toString()
                    val text = MealUnits.getUnitSymbol(MealUnits.MealUnit.WEIGHT)
                    this.weight = weightText
                    this.weightNotation = text
                }
            }
            buildItems()
        }
    }

    /**
     * Replaces the whole items list on every call rather than appending. The same list instance is
     * published each time.
     */
    private fun buildItems() {
        userProfile?.let { userProfile ->
            quesAnsMap?.let { map ->
                items.clear()
                val imageUrl = userProfile.image
                // The storage reference is built only for a non-empty image name. Otherwise the
                // header receives a null path.
                val imagePath = if(!imageUrl.isNullOrEmpty()) {
                    StorageReferences.getUploadReference(
                        StorageFolder.PROFILE, imageUrl, false
                    )
                } else {
                    null
                }
                items.add(
                    UserHeaderCell(
                        userProfile.name,
                        imageUrl,
                        imagePath,
                        userProfile.imageData,
                        false,
                        ProfileField.IMAGE.value,
                    )
                )
                items.add(UserProfileCell(userProfile))
                items.add(SeparatorCell(15, true))
                for ((index, s) in map.entries.withIndex()) {
                    val question = s.key
                    val answer = s.value
                    // Reads the parallel list by the map entry's position. Without an entry, the
                    // type falls back to "" and the count to -1.
                    val questionIndex = questionIndexes?.get(index)
                    val questionType = questionIndex?.first ?: ""
                    val answerCount = questionIndex?.second ?: -1
                    // Only the final question cell is built with required = false. The others
                    // take the cell's default.
                    if (index == map.size - 1) {
                        items.add(
                            QuestionCell(
                                question = question, answers = answer.toMutableList(), required = false,
                                questionType = questionType, answerCount = answerCount
                            )
                        )
                    } else {
                        items.add(
                            QuestionCell(
                                question = question, answers = answer.toMutableList(), questionType = questionType, answerCount = answerCount
                            )
                        )
                    }
                }
                // Published on the main thread via setValue. Both callers run there: the LiveData
                // observer and viewModelScope on the main dispatcher.
                liveData.value = DataState.Success(items)
            }
        }
    }

    /**
     * Rebuilds the question map from scratch from the questionnaire and the user's onboarding
     * responses. It then always ends with buildItems.
     */
    private fun populateQuestions() {
        questionsList?.let { userQues ->
            user?.let { user ->
                quesAnsMap = linkedMapOf()
                // Works on a local alias, so the entries below fill the same map instance held by
                // the field.
                val quesAnsMap = quesAnsMap ?: return@let
                questionIndexes = mutableListOf()
                user.onboardingResponseMap.orEmpty().let { map ->
                    userQues.questions?.forEachIndexed { index, question ->
                        var answered = false
                        for ((qId, ans) in map) {
                            // Matches a question to a response by id. A response whose id appears
                            // in no listed question is ignored.
                            if (question.id == qId && questionTypes.contains(question.type)) {
                                var key = question.title
                                if (question.type == QuestionType.BMR.value) {
                                    // BMR rows are labelled with the current trainer's BMR text
                                    // for the question's subType. They fall back to the question
                                    // title when that text is missing.
                                    key = TrainerRepository.getCurrentTrainer()?.trainer?.bmr?.get(question.subType)?.text ?: key
                                }
                                if (key != null) {
                                    if (question.type == QuestionType.SCALE.value) {
                                        // For a scale question with step 5, the answer ["4"] shows
                                        // "4/5". An empty answer shows "-/5".
                                        val rating = ans?.getOrNull(0) ?: "-"
                                        quesAnsMap[key] = mutableListOf("${rating}/${question.step}")
                                    } else if (question.type == QuestionType.BMR.value) {
                                        val answerList = mutableListOf<String>()
                                        for (i in ans.orEmpty()) {
                                            // Each BMR answer element is expected to be a map.
                                            // Only its "text" string is kept, and entries without
                                            // it are skipped.
                                            val ansText = (i as HashMap<*, *>)["text"] as? String
                                            if (ansText != null) {
                                                answerList.add(ansText)
                                            }
                                        }
                                        quesAnsMap[key] = answerList
                                    } else {
                                        // Unchecked cast: for free-text, single-select and
                                        // multi-select questions, the response list is shown as
                                        // is.
                                        quesAnsMap[key] = ans as List<String>? ?: listOf("-")
                                    }
                                    // Recorded only when a row was written, which keeps this list
                                    // in step with the map's insertion order.
                                    recordQuestionIndex(key, Pair(question.type.orEmpty(), index))
                                    answered = true
                                }
                            }
                        }
                        // A question with no response still gets a row showing "-". A BMR question
                        // is skipped entirely if the trainer has no label for its subType.
                        if (!answered && questionTypes.contains(question.type)) {
                            val answerList = mutableListOf<String>()
                            answerList.add("-")
                            if (question.type == QuestionType.BMR.value) {
                                TrainerRepository.getCurrentTrainer()?.trainer?.bmr?.get(question.subType)?.text?.let { text ->
                                    quesAnsMap[text] = answerList
                                    recordQuestionIndex(text, Pair(question.type.orEmpty(), index))
                                }
                            } else {
                                question.title?.let { title ->
                                    quesAnsMap[title] = answerList
                                    recordQuestionIndex(title, Pair(question.type.orEmpty(), index))
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs even when the user or questionnaire is still missing. buildItems then returns
        // without publishing until both halves are ready.
        buildItems()
    }

    // Keeps questionIndexes aligned with the map entry for key, which was just written.
    private fun recordQuestionIndex(key: String, entry: Pair<String, Int>) {
        val indexes = questionIndexes ?: return
        val position = quesAnsMap?.keys?.indexOf(key) ?: return
        if (position in indexes.indices) indexes[position] = entry else indexes.add(entry)
    }
}
