/*
 * Exercise screen view model. fetchExercise loads with group index 0, so groupKey ends in
 * ":group1", and getVimeoConfig passes its id to VimeoConfigRepository.
 */
package app.exercise.detail2

import android.app.Application
import app.repository.VimeoConfigRepository

class ExerciseViewModel(app: Application) : BaseExerciseViewModel(app) {

    val exerciseData get() = detailLiveData

    fun fetchExercise(exerciseDocRefPath: String) = loadExercise(exerciseDocRefPath, 0)

    fun getVimeoConfig(id: String) = VimeoConfigRepository.getVimeoConfigLiveData(id)
}
