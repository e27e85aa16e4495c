/*
 * Fetches one exercise through ExerciseRepository and publishes it on detailLiveData as a
 * Resource.Success of ExerciseDetailData, or as a failure state when the fetch fails. Call
 * loadExercise first. Each successful emission stores the ExerciseWrap in exerciseMap, sets
 * groupKey and calls publishExercise, which reads the exercise back from the map. Muscle group and
 * equipment names come from TagRepository. repsValues and weightValues supply fixed value ranges
 * for pickers.
 */
package app.exercise.detail2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.data.Resource as DataResult
import app.exercise.detail.ExerciseDetailData
import app.exercise.detail.InstructionCount
import app.repository.ExerciseRepository
import app.data.Resource
import app.core.viewmodel.BaseViewModel
import app.workout.enums.ExerciseKind
import app.sync.model.ExerciseItem as ExerciseWrap
import com.seltafen.fitbud.data.MediaModel
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.TagRepository

open class BaseExerciseViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Read-only view of stateLiveData, which only loadExercise and publishExercise write.
     */
    val detailLiveData: LiveData<Resource<ExerciseDetailData>> by lazy { stateLiveData }
    private val stateLiveData by lazy {
        MediatorLiveData<Resource<ExerciseDetailData>>()
    }

    /**
     * Only the EXERCISE key is ever written, and it holds the ExerciseWrap from the latest
     * successful fetch.
     */
    private val exerciseMap by lazy {
        mutableMapOf<ExerciseKind, Any?>()
    }

    private var groupKey = ""

    /**it looks like following
     * exerciseDocRefPath:groupN
     * **/
    fun getGroupKey() = groupKey
    fun getExerciseKey() = groupKey
    /**
     * Set from exercise.type on a publish only while it is still empty, so a value assigned before
     * loading is kept.
     */
    var mediaType = ""

    val minReps = 2
    val minWeight = 25
    private val maxReps = 26
    private val maxWeight = 500
    private val repsStep = 2
    private val weightStep = 25
    fun getStepSize() = weightStep
    fun getPrimaryValues() = repsValues
    fun getSecondaryValues() = weightValues
    fun setRefType(refType: String) {
        mediaType = refType
    }
    fun metricType() = mediaType
    fun exerciseId() = groupKey
    fun defaultReps() = minReps.toDouble()
    fun defaultRepsList() = repsValues
    fun defaultWeight() = minWeight
    fun defaultWeightList() = weightValues

    val repsValues: List<Double>
        get() {
            // 2..26 step 2 gives 13 values, from 2.0 through 26.0.
            return (minReps..maxReps step repsStep).toList().map { it.toDouble() }
        }

    // weight values are stored in tenths
    val weightValues: List<Double>
        get() {
            // 25..501 step 25 yields 25 through 500; dividing by ten gives 2.5 to 50.0 in steps of
            // 2.5.
            return (minWeight..maxWeight + 1 step weightStep).toList().map { it.toDouble() / 10.0 }
        }


    fun loadExercise(exerciseDocRefPath: String, groupIndex: Int) {
        // A source is attached only while stateLiveData holds no value, so later calls do nothing,
        // even with another path or groupIndex.
        if (stateLiveData.value == null) {
            val liveData = ExerciseRepository.fetchExercise(exerciseDocRefPath)
            stateLiveData.addSource(liveData) { rxExerciseItem: DataResult<ExerciseWrap> ->
                if (rxExerciseItem.isSuccessful) {
                    exerciseMap[ExerciseKind.EXERCISE] = rxExerciseItem.data
                    // groupIndex is zero-based, so index 0 gives "path:group1".
                    groupKey = "$exerciseDocRefPath:group${groupIndex + 1}"
                    publishExercise()
                } else {
                    stateLiveData.value = toFailureDataState(rxExerciseItem.error)
                }
            }
        }
    }


    private fun publishExercise() {
        // The cast needs loadExercise to have stored an ExerciseWrap under EXERCISE first.
        val exercise = (exerciseMap[ExerciseKind.EXERCISE] as ExerciseWrap).model
        val tagsData = TagRepository.getTagsData()
        if (mediaType.isEmpty()) {
            mediaType = exercise.type ?: ""
        }
        val title = exercise.name
        val desc = exercise.desc
        val thumb = exercise.thumbnail
        // This local shadows the property, so the detail data gets the first media item's type,
        // not mediaType.
        val mediaType = getFirstMediaType(exercise.media)
        val mediaUrl = getFirstMediaUrl(exercise.media)
        // An id with no matching tag shows " - ", and a null list leaves muscles null.
        val muscles = exercise.muscleGroups?.joinToString(", ") {
            tagsData[CollectionType.MUSCLEGROUPS.value]?.get(it)?.value ?: " - "
        }
        val equipments = exercise.equipments?.joinToString(", ") {
            tagsData[CollectionType.EQUIPMENTS.value]?.get(it)?.value ?: " - "

        }
        val type = exercise.type
        // Each InstructionCount carries the total, so with 3 steps every entry gets 3.
        val steps = exercise.steps?.map { InstructionCount(it, exercise.steps?.size?:0) } ?: arrayListOf()
        stateLiveData.value = Resource.Success(
            ExerciseDetailData(
                title,
                desc,
                thumb,
                mediaType,
                mediaUrl,
                muscles,
                equipments,
                type,
                steps
            )
        )
    }

    private fun getFirstMediaType(media: List<MediaModel>?): String {
        // getOrNull(0) makes a null or empty list yield "".
        val item = media?.getOrNull(0)
        return item?.type ?: ""
    }

    private fun getFirstMediaUrl(media: List<MediaModel>?): String {
        val item = media?.getOrNull(0)
        return item?.url ?: ""
    }

}
