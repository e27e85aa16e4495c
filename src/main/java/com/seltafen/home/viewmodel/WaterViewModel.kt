/*
 * Builds the data for one day's water-intake screen and sends the user's edits to the water use
 * cases. getWaterDetails starts three independent loads: a LiveData of the day's water documents,
 * a coroutine for the week goal, and a coroutine for the default glass volume. Each load updates
 * shared fields. When it sees that the other loads are ready, it publishes a WaterDataResource and
 * saves the day total, so whichever load finishes last does the publishing. selectedDate, and
 * weekId for the week load, should be set before getWaterDetails runs, because the loads and every
 * parsed log time read them. Adding, removing and changing defaults go through the injected use
 * cases, and progressLiveData reports the result of removals.
 */
package com.seltafen.home.viewmodel

import android.app.Application
import android.text.format.DateFormat
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.data.Defaults
import com.seltafen.fitbud.data.Logs
import com.seltafen.fitbud.data.Water
import com.seltafen.fitbud.data.Week
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.google.firebase.Timestamp
import app.adapter.item.Cell
import app.data.Resource
import app.util.NumberUtils
import com.seltafen.base.extensions.convertToMetric
import app.core.viewmodel.BaseViewModel
import app.home.cells.AddWaterCell
import app.home.cells.WaterHomeListCell
import app.home.model.WaterDetail
import app.home.usecase.WaterGoalStore
import app.home.usecase.WaterHistoryStore
import app.home.usecase.WaterIntakeRepository
import app.home.usecase.WaterReminderScheduler
import app.home.usecase.WaterUnitConverter
import app.sync.model.MeasurementUnits
import app.sync.model.getUser
import app.repository.UserRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

/**
 * The constructor parameter names do not match their types. Each one is used only through the
 * calls shown below.
 */
class WaterViewModel(
    app: Application,
    private val addWaterUseCase: WaterIntakeRepository,
    private val initialWaterUpdateUseCase: WaterGoalStore,
    private val removeWaterUseCase: WaterReminderScheduler,
    private val updateWaterTotal: WaterUnitConverter,
    private val updateDefaultVolume: WaterHistoryStore,
) : BaseViewModel(app) {
    /**
     * This shared holder supplies the day's water LiveData, the week data and the water defaults.
     */
    private val repository: DataSingletonHolder = DataSingletonHolder.getInstance()
    private val waterDataLiveData: MediatorLiveData<WaterDataResource> = MediatorLiveData()
    private val weekLiveData = MediatorLiveData<Week>()
    private val progressLiveData = MediatorLiveData<Boolean>()
    /**
     * This value is used until the defaults load. Quick-add logs this volume and the glass cell
     * shows it.
     */
    private var defaultVolume = 250.0
    /**
     * This holds the second value of the week data. While it is true, the user's defaultWater goal
     * does not replace the week goal.
     */
    private var isLoading = false
    /**
     * A value of -1 means the goal is not known yet. Most publish paths wait until it is 0 or
     * more.
     */
    private var maxWater = -1.0
    private var drunkWater = 0L
    /**
     * A value of -1 means no daily-goal edit is waiting to be sent.
     */
    private var userAddedVolume = -1.0
    private val timeLabel = "Time"
    private val waterIntakeLabel = "Water Intake"
    /**
     * This is the id of the first water document for the selected day. It stays empty until the
     * logs arrive, and every add or remove request carries it.
     */
    private var documentId = ""
    /**
     * A null list means the log source has not fired yet. An empty list means the day has no logs.
     */
    private var cellList: List<Cell>? = null
    private var glassVolume = 0.0
    /**
     * This stays null until the defaults coroutine finishes. Publishing waits for it.
     */
    private var defaultData: Resource<Defaults>? = null
    /**
     * Current entries combine the selected date with getCurrentTime output, which uses timeFormat,
     * so this pattern includes seconds.
     */
    private val dateTimeFormat = "yyyy-MM-dd HH:mm:ss aaa"
    private val hourMinuteFormat = "yyyy-MM-dd HH:mm aaa"
    private val dateIdFormat = "yyyyMMdd"
    private val dateFormat = "yyyy-MM-dd"
    private val timeFormat = "HH:mm:ss aaa"
    private var selectedDate = ""
    private var weekId = ""
    /**
     * submitWater sets this to empty if the logs have not arrived yet. This stops an uninitialized
     * read.
     */
    lateinit var waterDocList: List<Water>
    private val dailyGoalLabel = "Daily Goal"
    private val glassLabel = "1 Glass"
    private val totalKey = "total"
    private val waterType = "water"
    lateinit var logsList: ArrayList<Logs>

    init {
        // Each removal result becomes true or false, depending on whether it succeeded.
        progressLiveData.addSource(removeWaterUseCase.getResult()) {
            if (it.isSuccessful) {
                progressLiveData.postValue(true)
            } else {
                progressLiveData.postValue(false)
            }
        }

        // Each time the user data emits, the goal is refreshed from the user's defaultWater unless
        // loading is set. This path republishes without checking maxWater.
        weekLiveData.addSource(UserRepository.getUserLiveData()) {
            if (!isLoading)
                UserRepository.getCurrentUser()?.getUser()?.defaults?.get("defaultWater")?.let {
                    // The stored volume must be a Double. The cast throws for any other type.
                    maxWater = UserRepository.getCurrentUser()?.getUser()?.defaults?.get("defaultWater")?.get("volume") as Double
                }
            if (cellList != null && defaultData != null) {
                waterDataLiveData.value = WaterDataResource(drunkWater, maxWater, cellList!!)
                saveWaterTotal(drunkWater.toInt())
            }
        }
    }

    fun isLoading(): Boolean = isLoading

    fun getDefaultVolume(): Double = defaultVolume

    fun getProgressData(): LiveData<Boolean> = progressLiveData

    fun setMaxWater(maxWater: Double) {
        this.maxWater = maxWater
    }

    fun getMaxWater(): Double = maxWater

    fun setSelectedDate(selectedDate: String) {
        this.selectedDate = selectedDate
    }

    fun setDefaultVolume(volume: Double) {
        defaultVolume = volume
    }


    /**
     * The timestamp falls on the selected day but uses the current clock time.
     */
    fun currentLogDate() = parseLogDate(getCurrentTime(), true)


    fun setDocumentId(id: String) {
        documentId = id
    }

    fun setLoading(loading: Boolean) {
        this.isLoading = loading
    }

    fun getDrunkWater(): Long = drunkWater

    fun setDrunkWater(waterTotal: Long) {
        drunkWater = waterTotal
    }


    fun setWeekId(weekId: String) {
        this.weekId = weekId
    }


    fun getWeekLiveData(): MediatorLiveData<Week> = weekLiveData

    /**
     * The sources are wired only while nothing has been published yet.
     */
    fun getWaterDetails() {
        if (waterDataLiveData.value == null) {
            waterDataLiveData.addSource(repository.getWaterLiveData(selectedDate)) { resource ->
                waterDocList = resource.data ?: arrayListOf()
                if (waterDocList.isNotEmpty()) {
                    // Only the first document of the day is read. Its id is used for later adds
                    // and removes.
                    setDocumentId(resource.data?.get(0)?.documentId.toString())
                    val waterDoc = resource.data?.get(0)
                    waterDoc?.let { doc ->
                        cellList = ArrayList()
                        logsList = waterDoc.logs ?: arrayListOf()
                        for (i in logsList.indices) {
                            // The last row is flagged so the list cell can style it differently.
                            val lastItem = i == logsList.size - 1
                            (cellList as MutableList<Cell>).add(
                                WaterHomeListCell(
                                    WaterDetail(
                                        MeasurementUnits.formatValue(
                                            logsList[i].value,
                                            "water"
                                        ).toString(),
                                        formatLogTime(logsList[i].date ?: Timestamp.now()),
                                        waterDoc.logs?.get(i)?.date
                                    ), lastItem
                                )
                            )
                        }
                    }

                    // The total is computed for any non-empty list, but it is published only if
                    // the goal and defaults are already loaded. Otherwise a coroutine publishes it
                    // later.
                    drunkWater = sumLogs(waterDoc?.logs ?: arrayListOf())
                    if (maxWater >= 0 && defaultData != null) {
                        waterDataLiveData.value = WaterDataResource(drunkWater, maxWater, cellList!!)
                        saveWaterTotal(drunkWater.toInt())
                    }
                } else {
                    // An empty list lets the coroutines publish a zero total. No total is saved on
                    // this path.
                    cellList = ArrayList()
                    if (maxWater >= 0 && defaultData != null) {
                        waterDataLiveData.value = WaterDataResource(0L, maxWater, cellList!!)
                    }
                }
            }

            // The week data's first value becomes the goal. The user's defaultWater volume
            // replaces it unless the second value sets loading.
            viewModelScope.launch {
                val weekData = repository.getWeekWaterData(weekId)
                setMaxWater(weekData.first.toDouble())
                setLoading(weekData.second)
                if (!isLoading) {
                    UserRepository.getCurrentUser()?.getUser()?.defaults?.get("defaultWater")?.let {
                        setMaxWater(UserRepository.getCurrentUser()?.getUser()?.defaults?.get("defaultWater")?.get("volume") as Double)
                    }
                }
                if (cellList != null && defaultData != null) {
                    waterDataLiveData.value = WaterDataResource(drunkWater, maxWater, cellList!!)
                    saveWaterTotal(drunkWater.toInt())

                }

            }
            // The glass volume is taken only when the stored value is a Number. Otherwise the
            // 250.0 default stays.
            viewModelScope.launch {
                defaultData = repository.getWaterDefaultData()
                if (defaultData?.data?.defaults != null) {
                    defaultData?.data?.defaults?.get("glass")?.get(
                        "volume"
                    )?.let {
                        if (it is Number) {
                            setDefaultVolume(it.toDouble())
                        }
                    }
                }
                if (maxWater >= 0 && cellList != null) {
                    waterDataLiveData.value = WaterDataResource(drunkWater, maxWater, cellList!!)
                    saveWaterTotal(drunkWater.toInt())

                }
            }

        }
    }


    fun getWaterData(): LiveData<WaterDataResource> = waterDataLiveData

    /**
     * This returns two cells, the daily goal and the glass volume. The goal shows an empty value
     * when loading is off and the user has no defaultWater. The trailing flag makes the goal cell
     * editable only when loading is off.
     */
    fun buildCells(): List<Cell> {
        val cellItems = ArrayList<Cell>()
        if (!isLoading && (UserRepository.getCurrentUser()?.getUser()
                ?.defaults?.get("defaultWater") == null)
        ) {
            cellItems.add(
                AddWaterCell(
                    dailyGoalLabel,
                    "",
                    "--",
                    MeasurementUnits.getUnit("water"),
                    2,
                    !isLoading
                )
            )
        } else {
            cellItems.add(
                AddWaterCell(
                    dailyGoalLabel,
                    MeasurementUnits.formatValue(maxWater, "water").toString(),
                    "--",
                    MeasurementUnits.getUnit("water"),
                    2,
                    !isLoading
                )
            )
        }
        cellItems.add(
            AddWaterCell(
                glassLabel,
                MeasurementUnits.formatValue(defaultVolume, "water").toString(),
                "--",
                MeasurementUnits.getUnit("water"),
                2
            )
        )
        return cellItems
    }

    /**
     * Quick-add logs defaultVolume at the current time. Otherwise the intake and time cells are
     * read. If there is no time cell, nothing is sent. The first log of a day creates the document
     * through addInitialWater, and later logs are appended through addLog.
     */
    fun submitWater(cellItems: List<Cell>? = null, quickAddLogClicked: Boolean = false) {
        var water = 0.0
        var time: Timestamp? = null

        if (!::waterDocList.isInitialized)
            waterDocList = arrayListOf()
        if (quickAddLogClicked) {
            if (waterDocList.isEmpty()) {
                addInitialWater(currentLogDate(), defaultVolume, selectedDate)
            } else {
                addLog(currentLogDate(), defaultVolume)
            }
        } else {
            cellItems?.forEach {
                it as AddWaterCell
                if (it.key == waterIntakeLabel) {
                    // forEach is inline, so this return leaves submitWater entirely. Non-numeric
                    // input therefore logs nothing.
                    water = NumberUtils.toMetricUnit((it.value as String).toDoubleOrNull() ?: return, MealUnits.MealUnit.MEAL_VOLUME)
                } else if (it.key == timeLabel) {
                    time = parseLogDate(it.value as String, false)
                }
            }
            time?.let {
                if (waterDocList.isEmpty()) {
                    addInitialWater(it, water, selectedDate)

                } else {
                    addLog(it, water)
                }
            }
        }

    }

    /**
     * The time cell is shown but cannot be edited. The intake cell starts empty and uses 0 as its
     * hint.
     */
    fun buildTimeCells(time: String): List<Cell> {
        val cellItems = ArrayList<Cell>()
        cellItems.add(
            AddWaterCell(
                timeLabel,
                time,
                "",
                textInputType = 2,
                editTextVisible = false
            )
        )
        cellItems.add(
            AddWaterCell(
                waterIntakeLabel,
                "",
                "0",
                MeasurementUnits.getUnit("water"),
                2
            )
        )
        return cellItems
    }

    fun getCurrentTime(): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"))
        val currentLocalTime = cal.time
        // SimpleDateFormat renders the Date in its own default zone. HH together with aaa gives
        // text like "14:05:09 PM".
        val date = SimpleDateFormat(timeFormat, Locale.getDefault())
        return date.format(currentLocalTime)
    }

    fun getWaterVolume(cellItems: List<Cell>?): Double? {
        var water = 0.0
        cellItems?.forEach {
            it as AddWaterCell
            if (it.key == waterIntakeLabel) {
                water = NumberUtils.toMetricUnit((it.value as String).toDouble(), MealUnits.MealUnit.MEAL_VOLUME)
            } else if (it.key == timeLabel) {
                parseLogDate(it.value as String, false)
            }
        }
        return water
    }

    /**
     * The volume is returned as raw text without unit conversion. The defaults are a null time and
     * an empty string.
     */
    fun parseLogEntry(items: List<Cell>?): Pair<Timestamp?, String> {
        var time: Timestamp? = null
        var volume = ""
        items?.forEach {
            it as AddWaterCell
            if (it.key == timeLabel)
                time = parseLogDate(it.value as String, false)
            if (it.key == waterIntakeLabel)
                volume = it.value.toString()
        }
        return Pair(time, volume)
    }

    fun formatSelectedDate(): String = DateHelper.formatDate(selectedDate)

    /**
     * The glass volume is sent on every call, and glassVolume keeps its previous value if no glass
     * cell is present. The goal is sent only when its cell reports a change.
     */
    fun updateDefaults(cellList: List<Cell>?) {
        cellList?.forEach {
            it as AddWaterCell
            if (it.key == glassLabel)
                glassVolume = NumberUtils.toMetricUnit(
                    (it.value as String).toDouble(),
                    MealUnits.MealUnit.MEAL_VOLUME
                )
            if (it.key == dailyGoalLabel) {
                if (it.isChanged())
                    userAddedVolume = NumberUtils.toMetricUnit(
                        (it.value as String).toDouble(),
                        MealUnits.MealUnit.MEAL_VOLUME
                    )
            }
        }
        val requestParams = HashMap<String, HashMap<String, HashMap<String, Any>>>()
        requestParams["defaults"] = hashMapOf("glass" to hashMapOf<String, Any>("volume" to glassVolume))
        defaultVolume = glassVolume
        updateDefaultVolume.execute(requestParams)

        if (userAddedVolume != -1.0) {
            val userPlanRequest = HashMap<String, HashMap<String, HashMap<String, Any>>>()
            userPlanRequest["defaults"] = hashMapOf(
                "defaultWater" to hashMapOf<String, Any>(
                    "volume" to userAddedVolume,
                    "isUserAdded" to true
                )
            )
            updateDefaultVolume.execute(userPlanRequest)
            maxWater = userAddedVolume
            // This changes a field of the current value without assigning a new one, so LiveData
            // observers are not notified.
            waterDataLiveData.value?.maxWater = (maxWater)
            // The sentinel is reset so the next call does not send the goal again.
            userAddedVolume = -1.0
        }
    }

    /**
     * The payload is keyed by the selected date, for example {"20240105": {"total": 750}}, and the
     * total is truncated to Int.
     */
    private fun saveWaterTotal(volume: Int) {
        val params = HashMap<String, HashMap<String, Int>>()
        params[selectedDate] = hashMapOf(totalKey to volume)
        updateWaterTotal.execute(params)
    }

    /**
     * The shown quantity text is converted to metric. It is sent with the document id so the
     * matching log can be removed, and the outcome arrives through progressLiveData.
     */
    fun removeLog(previousQty: String, logDate: Timestamp?) {
        val logs = DocumentLogs(documentId, Logs(
            logDate, convertToMetric(
                previousQty,
                MealUnits.MealUnit.MEAL_VOLUME
            )
        ))
        removeWaterUseCase.execute(logs)

    }

    /**
     * This sends the same request as removeLog, with the arguments in the opposite order.
     */
    fun deleteLog(date: Timestamp?, value: String) {
        val logs = DocumentLogs(documentId, Logs(
            date, convertToMetric(
                value,
                MealUnits.MealUnit.MEAL_VOLUME
            )
        ))
        removeWaterUseCase.execute(logs)
    }

    /**
     * Times the user enters are converted to 24-hour form and parsed without seconds. For example,
     * "07:30 pm" gives 7 % 12 + 12 = 19, so "19:30 pm" is parsed with the HH:mm pattern. Input
     * that does not match the pattern makes parse throw.
     */
    fun parseLogDate(logTime: String?, isCurrentEntry: Boolean = false): Timestamp {
        var submitTime = logTime
        val date = if (isCurrentEntry)
            SimpleDateFormat(dateTimeFormat, Locale.getDefault())
        else {
            // An "am" or "pm" time is turned into a 24-hour value before parsing (12 am is hour 0)
            if (submitTime?.takeLast(2) == "pm" || submitTime?.takeLast(2) == "am") {
                submitTime = submitTime?.let {
                    val hr =
                        (it.substringBefore(":")
                            .toInt() % 12 + if (it.endsWith("pm")) 12 else 0)
                    it.replaceBefore(":", hr.toString())
                }
            }
            SimpleDateFormat(hourMinuteFormat, Locale.getDefault())
        }

        // The selected date is rewritten with the two date patterns, and the time text is appended
        // after a space.
        val formattedDate = DateHelper.combine(
            dateIdFormat,
            dateFormat, selectedDate
        )
        return Timestamp(date.parse("$formattedDate $submitTime"))
    }


    /**
     * This turns the stored time into 12-hour text, keeping only whole seconds. For example, 13:05
     * gives (13 - 1) % 12 + 1 = 1, so "01:05 pm". 00:20 gives (0 + 11) % 12 + 1 = 12, so "12:20
     * am". 12:00 stays "12:00 pm".
     */
    private fun formatLogTime(logDate: Timestamp): String {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = logDate.seconds * 1000
        var date = DateFormat.format("HH:mm", cal).toString()
        var hour = date.split(":")[0]
        val min = date.split(":")[1]
        return if (hour.toInt() >= 12) {
            date = "${NumberUtils.zeroPad((hour.toInt() - 1) % 12 + 1, 2)}:${NumberUtils.zeroPad(
                min.toInt(),
                2
            )} pm"
            date
        } else {
            date = "${NumberUtils.zeroPad((hour.toInt() + 11) % 12 + 1, 2)}:${NumberUtils.zeroPad(min.toInt(), 2)} am"
            date
        }

    }

    /**
     * The value is expected to be metric already. The request targets the document whose id was
     * stored from the first loaded document.
     */
    fun addLog(logDate: Timestamp, value: Double) {
        val logs = DocumentLogs(documentId, Logs(logDate, value))
        addWaterUseCase.execute(logs)
    }

    /**
     * This needs a current user with a user record, or the !! calls throw. If that user has no
     * aplan, nothing is sent.
     */
    private fun addInitialWater(
        logDate: Timestamp,
        value: Double,
        selectedDate: String
    ) {
        val logs = arrayListOf(Logs(logDate, value))
        val aPlan = UserRepository.getCurrentUser()!!.getUser()!!.aplan
        aPlan?.let {
            val data =
                InitialWaterDataResource(
                    selectedDate,
                    logs,
                    waterType,
                    it
                )
            initialWaterUpdateUseCase.execute(data)
        }
    }

    /**
     * Each value is truncated toward zero before it is added. For example, 250.7 and 100.9 give
     * 250 + 100 = 350.
     */
    private fun sumLogs(logs: ArrayList<Logs>): Long {
        var total = 0L
        for (i in logs.indices) {
            total += logs[i].value.toLong()
        }
        return total
    }

    /**
     * This is the published state: the total drunk, the goal and the log rows. updateDefaults
     * changes maxWater in place.
     */
    @Keep
    data class WaterDataResource(
        var drunkWater: Long,
        var maxWater: Double,
        var waterCellList: List<Cell>
    )

    /**
     * This is the payload for creating the first water document of a date, tagged with the water
     * type and the user's aplan.
     */
    @Keep
    data class InitialWaterDataResource(
        var date: String,
        var logs: ArrayList<Logs>,
        var type: String,
        var plan_id: String
    )

    /**
     * This carries one log together with the id of the document it belongs to, and is used for
     * both adding and removing.
     */
    @Keep
    data class DocumentLogs(var documentId: String, var logs: Logs)
}
