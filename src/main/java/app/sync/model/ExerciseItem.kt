/*
 * Pairs an ExerciseModel with the remote path it is stored at and hands the same model back
 * unchanged as its data object.
 */
package app.sync.model

import com.seltafen.fitbud.data.ExerciseModel

/**
 * Wraps an [ExerciseModel] together with its remote path.
 *
 * @property model the wrapped exercise
 */
class ExerciseItem(_id: String, _path: String, val model: ExerciseModel) :
    FirestoreModel {
    override val remotePath: String = _path

    override fun toDataObject(): ExerciseModel = model
}
