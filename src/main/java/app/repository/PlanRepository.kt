/*
 * Tracks training plans from the plans collection. loadActivePlan watches the document named by
 * the current user's aplan field, and each document snapshot becomes a PlanWrapper that is stored
 * in currentPlan and posted to that path's LiveData. getCurrentPlan, getSelectedPlan and
 * resolveDuration all read this cached currentPlan, which clearListeners and a missing active plan
 * reset to null.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.PlanWrapper
import com.seltafen.fitbud.data.Plan
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

object PlanRepository : FirestoreRepository<PlanWrapper>() {

    private var currentPlan: PlanWrapper? = null
    fun getCurrentPlan(): PlanWrapper? = currentPlan
    fun getSelectedPlan(): PlanWrapper? = currentPlan

    private fun plansCollection(): CollectionReference {
        return firestore.collection("plans")
    }

    override fun onListSnapshot(
        remotePath: String,
        snapshot: QuerySnapshot?,
        ld: MutableLiveData<Resource<List<PlanWrapper>>>
    ) {
        val items = ArrayList<PlanWrapper>()
        if (!snapshot!!.isEmpty) {
            for (doc in snapshot.documents) {
                // Each plan gets the document id through withId before it is wrapped.
                items.add(
                    PlanWrapper(
                        doc.id,
                        doc.reference.path,
                        doc.toObject(Plan::class.java)?.withId<Plan>(doc.id) as Plan
                    )
                )
            }
        } else {
            listLiveData.postValue(Resource(items))
        }
        listLiveData.postValue(Resource(items))
    }

    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        currentPlan = PlanWrapper(
            snapshot!!.id,
            remotePath,
            snapshot.toObject(Plan::class.java) as Plan
        )
        liveDataMap[remotePath]?.postValue(
            Resource(currentPlan)
        )
    }

    override fun clearListeners() {
        super.clearListeners()
        currentPlan = null
    }

    /**
     * Returns null, and forgets any cached plan, when no user is initialized or the user has no
     * active plan id.
     */
    fun loadActivePlan(): LiveData<Resource<PlanWrapper>>? {
        if (UserRepository.isCurrentUserInitialized() &&
            UserRepository.requireCurrentUser().user.aplan?.isNotEmpty() == true
        ) {
            val plan = plansCollection().document(UserRepository.requireCurrentUser().user.aplan ?: "")
            return observe(plan.path)
        } else {
            currentPlan = null
        }
        return null
    }

    /**
     * Prefers subs_duration. For example, subs_duration null and planDuration 12 yields 12, and
     * both null yields null.
     */
    fun resolveDuration(): Int? {
        return currentPlan?.plan?.subs_duration ?: currentPlan?.plan?.planDuration
    }
}
