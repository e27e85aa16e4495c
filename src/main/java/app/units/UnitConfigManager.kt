/*
 * Listens for the units configuration collection and publishes either the loaded data or an error
 * through liveConfig.
 */
package app.units

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import app.tracker.UnitSystem
import app.data.Resource
import app.repository.TrainerRepository
import app.repository.UserRepository
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.data.Config
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.seltafen.fitbud.toberemoved.TagRepository
import com.google.firebase.firestore.DocumentSnapshot

object UnitConfigManager {

    val instance: UnitConfigManager
        get() = this

    private val store = DataSingletonHolder.getInstance()


    private val liveConfig = MutableLiveData<Resource<HashMap<String, DocumentSnapshot>>>()


    private var unitMap: HashMap<String, HashMap<String, Any>>? = null


    val liveData: LiveData<Resource<HashMap<String, DocumentSnapshot>>>
        get() = liveConfig

    private var configMap: HashMap<String, DocumentSnapshot> = HashMap()


    init {
        store.getConfigLiveData().observeForever(UnitsObserver)
    }


    // Applies the chosen unit to the measurement whose key was chosen, then stops.
    fun setSelectedUnits(selectedPair: Pair<String, String>, firebaseUnitKey:String) {
        val unitMap = unitMap

        for (mealUnit in MealUnits.MealUnit.values()) {

            if (mealUnit.value == firebaseUnitKey) when (mealUnit.value) {
                "height" -> {
                    applyConversion(
                        unitMap?.get(firebaseUnitKey)?.get(
                            selectedPair?.second
                        ) as HashMap<String, Any>, MealUnits.MealUnit.HEIGHT
                    )
                    return
                }
                "length" -> {
                    applyConversion(
                        unitMap?.get(firebaseUnitKey)?.get(
                            selectedPair?.second
                        ) as HashMap<String, Any>, MealUnits.MealUnit.LENGTH
                    )
                    return
                }
                "weight" -> {
                    applyConversion(
                        unitMap?.get(firebaseUnitKey)?.get(
                            selectedPair?.second
                        ) as HashMap<String, Any>, MealUnits.MealUnit.WEIGHT
                    )
                    return
                }
                "meal_volume" -> {
                    applyConversion(
                        unitMap?.get(firebaseUnitKey)?.get(
                            selectedPair?.second
                        ) as HashMap<String, Any>, MealUnits.MealUnit.MEAL_VOLUME
                    )
                    return
                }
                "meal_weight" -> {
                    applyConversion(
                        unitMap?.get(firebaseUnitKey)?.get(
                            selectedPair?.second
                        ) as HashMap<String, Any>, MealUnits.MealUnit.MEAL_WEIGHT
                    )
                    return
                }
            }
        }
    }

    fun applyAllUnits() {
        for ((firbaseKey, unitMap) in unitMap ?: return) {

            when (firbaseKey) {
                MealUnits.MealUnit.HEIGHT.value -> {
                    applyUnitSystem(MealUnits.MealUnit.HEIGHT, unitMap)
                }
                MealUnits.MealUnit.WEIGHT.value -> {
                    applyUnitSystem(MealUnits.MealUnit.WEIGHT, unitMap)
                }
                MealUnits.MealUnit.LENGTH.value -> {
                    applyUnitSystem(MealUnits.MealUnit.LENGTH, unitMap)
                }
                MealUnits.MealUnit.MEAL_VOLUME.value -> {
                    applyUnitSystem(MealUnits.MealUnit.MEAL_VOLUME, unitMap)
                }
                MealUnits.MealUnit.MEAL_WEIGHT.value -> {
                    applyUnitSystem(MealUnits.MealUnit.MEAL_WEIGHT, unitMap)
                }
            }
        }
    }

    private fun applyUnitSystem(mealUnit: MealUnits.MealUnit, unitMap: HashMap<String, Any>) {

        when (MealUnits.instance.getSelectedUnitType()) {
            UnitSystem.IMPERIAL.value -> {
                applyUnitEntry(unitMap, mealUnit, "imperial")
            }
            UnitSystem.IMPERIAL_US.value -> {
                applyUnitEntry(unitMap, mealUnit, "imperial_us")
            }
            UnitSystem.METRIC.value -> {
                applyUnitEntry(unitMap, mealUnit, "metric")
            }

            else -> {
                applyUserUnit(unitMap,mealUnit)
            }
        }

    }
    // Uses the unit the user picked for this measurement, if the map has an entry for it.
    private fun applyUserUnit(unitMap: HashMap<String, Any>, mealUnit: MealUnits.MealUnit) {
        val userUnit =UserRepository.getCurrentUser()?.user?.unitDetails?.get(mealUnit.value)

                    if(unitMap[userUnit]!=null){

                        applyConversion(unitMap[
                              UserRepository.getCurrentUser()?.user?.unitDetails?.get(mealUnit.value)
                        ] as HashMap<String, Any>, mealUnit)
                    }


    }
    private fun applyUnitEntry(
        unitMap: HashMap<String, Any>,
        mealUnit: MealUnits.MealUnit,
        imperialUs: String
    ) {

        val conversion = parseConversion((unitMap[imperialUs] as HashMap<String, Any>)["conversion"])
        var unit = (unitMap[imperialUs] as HashMap<String, Any>)["unit"] as String

        mealUnit.conversion = conversion
        TagRepository.getTagsData()[CollectionType.UNITS.value]?.get(unit)?.value?.let { unit = it }

        mealUnit.unit = unit
    }

    private fun applyConversion(
        unitMap: HashMap<String, Any>,
        mealUnit: MealUnits.MealUnit
    ) {

        val conversion = parseConversion(unitMap["conversion"])

        mealUnit.conversion = conversion
        mealUnit.unit = unitMap["unit"] as String
    }

    private fun parseConversion(any: Any?): Float {
        return when (any) {
            is Long -> {
                any.toFloat()
            }
            is Double -> {
                any.toFloat()
            }
            else -> {
                throw IllegalArgumentException("Unsupported data type of conversion")
            }
        }
    }

    // Fills the imperial unit constants from each unit's "imperial" entry, with the label taken from the unit tags when present.
    private fun convertUnits() {
        for ((firbaseKey, unitMap) in this.unitMap ?: return) {
            val conversion = parseConversion((unitMap["imperial"] as HashMap<String, Any>)["conversion"])
            var unit = (unitMap["imperial"] as HashMap<String, Any>)["unit"] as String

            when (firbaseKey) {
                MealUnits.MeasureType.HEIGHT.value -> {
                    MealUnits.MeasureType.HEIGHT.conversion = conversion
                    TagRepository.getTagsData()[CollectionType.UNITS.value]?.get(unit)?.value?.let {
                        unit = it
                    }
                    MealUnits.MeasureType.HEIGHT.unit = unit
                }
                MealUnits.MeasureType.WEIGHT.value -> {
                    MealUnits.MeasureType.WEIGHT.conversion = conversion
                    TagRepository.getTagsData()[CollectionType.UNITS.value]?.get(unit)?.value?.let {
                        unit = it
                    }
                    MealUnits.MeasureType.WEIGHT.unit = unit
                }
                MealUnits.MeasureType.LENGTH.value -> {
                    MealUnits.MeasureType.LENGTH.conversion = conversion
                    TagRepository.getTagsData()[CollectionType.UNITS.value]?.get(unit)?.value?.let {
                        unit = it
                    }
                    MealUnits.MeasureType.LENGTH.unit = unit
                }
                MealUnits.MeasureType.MEAL_VOLUME.value -> {
                    MealUnits.MeasureType.MEAL_VOLUME.conversion = conversion
                    TagRepository.getTagsData()[CollectionType.UNITS.value]?.get(unit)?.value?.let {
                        unit = it
                    }
                    MealUnits.MeasureType.MEAL_VOLUME.unit = unit
                }
                MealUnits.MeasureType.MEAL_WEIGHT.value -> {
                    MealUnits.MeasureType.MEAL_WEIGHT.conversion = conversion
                    TagRepository.getTagsData()[CollectionType.UNITS.value]?.get(unit)?.value?.let {
                        unit = it
                    }

                    MealUnits.MeasureType.MEAL_WEIGHT.unit = unit
                }
            }
        }
    }

    // The trainer's custom unit options are handed over here but not applied.
    private fun setUnitsNoop(options: HashMap<String, Any>?) {}

    private val config: Config?
        get() {
            val currentTrainer = TrainerRepository.getCurrentTrainer()
            var config: Config? = null
            if (currentTrainer?.trainer?.colorTheme != null) {
                config = currentTrainer.trainer.colorTheme
            } else {
                config = configMap["appConfig"]?.toObject(Config::class.java)
            }
            return config
        }

    fun getCardioColors(): IntArray {
        val list = ArrayList<Int>()
        val config = config
        if (config != null) {

            val startColor =
                if (config.gradient?.get("cardio")?.startColor == null) Color.parseColor(
                    "#e67837"
                ) else Color.parseColor("#" + config.gradient?.get("cardio")?.startColor)
            list.add(startColor)
            val endColor =
                if (config.gradient?.get("cardio")?.endColor == null) Color.parseColor("#f2bb43") else Color.parseColor(
                    "#" + config.gradient?.get("cardio")?.endColor
                )
            list.add(endColor)

        }
        return list.toIntArray()
    }

    fun getComparisonColors(): MutableList<String> {
        val list = ArrayList<String>()
        val config = config
        if (config != null) {
            val startColor =
                if (config.gradient?.get("comparison")?.startColor == null) "#ffbf00" else "#" + config.gradient?.get(
                    "comparison"
                )?.startColor
            list.add(startColor)
            val endColor =
                if (config.gradient?.get("comparison")?.endColor == null) "#ffa700" else "#" + config.gradient?.get(
                    "comparison"
                )?.endColor
            list.add(endColor)
        }
        return list
    }

    fun getHealthKitColors(): IntArray {
        val list = ArrayList<Int>()
        val config = config
        if (config != null) {

            val startColor =
                if (config.gradient?.get("healthKit")?.startColor == null) Color.parseColor("#FD8847") else Color.parseColor(
                    "#" + config.gradient?.get("healthKit")?.startColor
                )
            list.add(startColor)
            val endColor =
                if (config.gradient?.get("healthKit")?.endColor == null) Color.parseColor("#E6BA73") else Color.parseColor(
                    "#" + config.gradient?.get("healthKit")?.endColor
                )
            list.add(endColor)

        }
        return list.toIntArray()
    }

    fun getMlColors(): IntArray {
        val list = ArrayList<Int>()
        val config = config
        if (config != null) {
            val startColor =
                if (config.gradient?.get("ml")?.startColor == null) Color.parseColor("#3dd971") else Color.parseColor(
                    "#" + config.gradient?.get("ml")?.startColor
                )
            list.add(startColor)
            val endColor =
                if (config.gradient?.get("ml")?.endColor == null) Color.parseColor("#2e9951") else Color.parseColor(
                    "#" + config.gradient?.get("ml")?.endColor
                )
            list.add(endColor)

        }
        return list.toIntArray()
    }

    fun getRestDayColors(): IntArray {
        val list = ArrayList<Int>()
        val config = config
        if (config != null) {

            val startColor =
                if (config.gradient?.get("rest_day")?.startColor == null) Color.parseColor("#414345") else Color.parseColor(
                    "#" + config.gradient?.get("rest_day")?.startColor
                )
            list.add(startColor)
            val endColor =
                if (config.gradient?.get("rest_day")?.endColor == null) Color.parseColor("#232526") else Color.parseColor(
                    "#" + config.gradient?.get("rest_day")?.endColor
                )
            list.add(endColor)

        }
        return list.toIntArray()
    }

    fun getRestWoColors(): IntArray {
        val list = ArrayList<Int>()
        val config = config
        if (config != null) {

            val startColor =
                if (config.gradient?.get("rest_wo")?.startColor == null) Color.parseColor("#196AC6") else Color.parseColor(
                    "#" + config.gradient?.get("rest_wo")?.startColor
                )
            list.add(startColor)
            val endColor =
                if (config.gradient?.get("rest_wo")?.endColor == null) Color.parseColor("#45B4EE") else Color.parseColor(
                    "#" + config.gradient?.get("rest_wo")?.endColor
                )
            list.add(endColor)
        }
        return list.toIntArray()
    }

    fun getWaterColors(): IntArray {
        val list = ArrayList<Int>()
        val config = config
        if (config != null) {

            val startColor =
                if (config.gradient?.get("water")?.startColor == null) Color.parseColor("#01b9e6") else Color.parseColor(
                    "#" + config.gradient?.get("water")?.startColor
                )
            list.add(startColor)
            val endColor =
                if (config.gradient?.get("water")?.endColor == null) Color.parseColor("#0a6cc7") else Color.parseColor(
                    "#" + config.gradient?.get("water")?.endColor
                )
            list.add(endColor)

        }
        return list.toIntArray()
    }

    fun getWoColors(): IntArray {
        val list = ArrayList<Int>()
        val config = config
        if (config != null) {

            val startColor =
                if (config.gradient?.get("wo")?.startColor == null) Color.parseColor("#c9ace8") else Color.parseColor("#" + config.gradient?.get("wo")?.startColor)
            list.add(startColor)
            val endColor =
                if (config.gradient?.get("wo")?.endColor == null) Color.parseColor("#9a4bef") else Color.parseColor("#" + config.gradient?.get("wo")?.endColor)
            list.add(endColor)

        }

        return list.toIntArray()
    }

    private object UnitsObserver : Observer<Resource<HashMap<String, DocumentSnapshot>>> {
        /**
         * On success it publishes the data, stores the map, passes the "units" and
         * "unit_options_custom" entries on, then applies and reloads the units in that order.
         * Casts that fail pass null.
         */
        override fun onChanged(result: Resource<HashMap<String, DocumentSnapshot>>) {
            val data = result.data
            if (result.isSuccessful && data != null) {
                liveConfig.postValue(Resource(data))
                configMap = data
                unitMap = configMap.get("units")?.getData() as? HashMap<String, HashMap<String, Any>>
                setUnitsNoop(configMap.get("unit_options_custom")?.getData() as? HashMap<String, Any>)
                applyAllUnits()
                convertUnits()
            } else {
                liveConfig.postValue(Resource(Exception("Config collection error")))
            }
        }
    }
}
