/*
 * Saves a check-in as separate Firestore writes: a new check-in document, a merge into the plan's
 * check-in aggregate after that write succeeds, a server timestamp on the user profile, and the
 * weight copied into the profile. All writes report to one liveData and share a failed flag. After
 * any failure, later successes are ignored, but each success before that emits its own
 * Resource(Unit).
 */
package app.checkin.upload

import app.tracker.CheckInConverter as ProfileApi
import app.data.LiveUseCase
import app.data.Resource
import app.repository.PlanRepository
import app.repository.UserRepository
import com.seltafen.fitbud.data.CheckInAggregate
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions

class CheckInSaveViewModel : LiveUseCase<HashMap<String, Any?>, Unit>() {

    override fun execute(parameters: HashMap<String, Any?>) {
        // Step 1: Save individual check-in document
        val ref =
            ProfileApi.userProfileDocument().collection("checkins")

        var planAggregateRef: DocumentReference? = null

        // plan_id is put into parameters in both branches, holding the plan document's id or null.
        // Without an active plan, planAggregateRef stays null and step 2 writes nothing.
        if (UserRepository.requireCurrentUser().hasActivePlan()) {
            val doc =
                ProfileApi.documentAt(PlanRepository.getCurrentPlan()?.remotePath)
            parameters["plan_id"] = doc?.id
            planAggregateRef = doc
                ?.collection("aggregate")
                ?.document("checkins")

        } else {
            parameters["plan_id"] = null
        }

        val checkInDocument = ref.document()
        var failed = false
        val checkInTask = checkInDocument
            .set(parameters)
            .addOnSuccessListener {
                if (!failed) liveData.value = Resource(Unit)
            }
            .addOnFailureListener {
                failed = true
                liveData.value = Resource(it)
            }

        // Step 2: Save the plan's check-in aggregate
        val mutableMap = hashMapOf<String, Any>().apply {
            (parameters["date"] as? String)?.let {
                put(it, checkInDocument)
            }
        }
        val checkInAggregate = CheckInAggregate(mutableMap)
        checkInTask.addOnSuccessListener {
            planAggregateRef?.set(checkInAggregate, SetOptions.merge())
                ?.addOnSuccessListener {
                    if (!failed) liveData.value = Resource(Unit)
                }
                ?.addOnFailureListener {
                    failed = true
                    liveData.value = Resource(it)
                }
        }



        // Step 3: Save User Metadata
        val metaData = hashMapOf<String, Any>(
            "last_checkin_timestamp" to FieldValue.serverTimestamp()
        )

        val userDocument =
            ProfileApi.userProfileDocument()
        userDocument
            .set(metaData, SetOptions.merge())
            .addOnSuccessListener {
                if (!failed) liveData.postValue(Resource(Unit))
            }
            .addOnFailureListener {
                failed = true
                liveData.postValue(Resource(it))
            }

        // Step 4: Update weight in profile

        val weight = (parameters["measurements"] as HashMap<*, *>?)?.get("weight")
        weight?.let { weightValue ->
            val measurement = mapOf("weight" to weightValue)
            val data = HashMap<String, Any>().apply {
                put("profile", measurement)
            }
            userDocument
                .set(data, SetOptions.merge())
                .addOnSuccessListener {
                    if (!failed) liveData.postValue(Resource(Unit))
                }
                .addOnFailureListener {
                    failed = true
                    liveData.postValue(Resource(it))
                }
        }
    }
}
