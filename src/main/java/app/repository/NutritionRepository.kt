package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.DayData
import com.google.firebase.firestore.QuerySnapshot
import com.seltafen.fitbud.data.NutritionDayWise

// The user's nutrition entry of a day: user_profiles/{uuid}/daywise, type "nutrition".
object NutritionRepository : FirestoreRepository<DayData>() {

    // The day's entry being edited by the open screens.
    var currentNutrition: DayData? = null

    private val dayLiveData = MutableLiveData<Resource<DayData>>()

    fun observeDaywise(dayWise: String): LiveData<Resource<DayData>> {
        listListener?.remove()
        listListener = userDocument().collection("daywise")
            .whereEqualTo("date", dayWise)
            .whereEqualTo("type", "nutrition")
            .addSnapshotListener(CollectionListener(dayWise))
        return dayLiveData
    }

    override fun onListSnapshot(
        remotePath: String,
        snapshot: QuerySnapshot?,
        liveData: MutableLiveData<Resource<List<DayData>>>
    ) {
        // A day without an entry posts no data: the screens then start a new one.
        val doc = snapshot?.documents?.firstOrNull()
        dayLiveData.value = Resource(doc?.let {
            DayData(it.id, it.reference.path, it.toObject(NutritionDayWise::class.java)!!)
        })
    }

    // An entry without an id becomes a new document of the user's daywise collection.
    fun saveNutrition(nutrition: DayData) {
        userDocument().collection("daywise").add(nutrition.toDataObject())
    }

    fun updateNutrition(nutrition: DayData): LiveData<Resource<DayData>> = update(nutrition)
}
