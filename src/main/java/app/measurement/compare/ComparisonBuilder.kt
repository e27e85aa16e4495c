package app.measurement.compare

import android.app.Application
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.checkin.model.ComparisonValueModel
import app.sync.model.MeasurementUnits
import app.measurement.R
import app.measurement.model.MeasurementModel
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.NumberFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.koin.core.KoinComponent
import org.koin.core.inject

object ComparisonBuilder : KoinComponent {

    private val appLazy: Application by inject()

    private fun daysBetween(firstDate: String, secondDate: String): String {
        var dt = DateHelper.getDateFormat("")
        val diff = TimeUnit.DAYS.convert(
            dt.parse(secondDate).time - dt.parse(firstDate).time,
            TimeUnit.MILLISECONDS
        )
        return diff.toString()
    }

    fun buildComparison(
        dates: List<String>,
        comparisonValueModel: ComparisonValueModel,
        measurementMap: Map<String, Map<String, Any?>>
    ): MeasurementModel {
        var title: String = comparisonValueModel.name ?: getApplication().getString(R.string.title_date)
        var change: String = "0"
        var lastDate: String = ""
        var firstDate: String = ""
        val currentValues: MutableList<Double> = mutableListOf()
        var firstValue: Double? = null
        var currentValue: Double? = null

        for (i in dates.indices) {
            val dateData: Map<String, Any?>? = measurementMap[dates[i]]
            val rawValue: Any? = dateData?.get(comparisonValueModel.firestoreKey)
            val value = rawValue?.toString()?.toDouble()

            value?.let {
                if (firstValue == null) {
                    firstValue = value
                    firstDate = dates[i]
                }
                currentValues.add(value)
                // Latest value, converted to the model's unit
                currentValue = MeasurementUnits.convert(
                    value,
                    comparisonValueModel.unitType.toString().lowercase(Locale.getDefault())
                )
                lastDate = dates[i]
            }
        }

        val diff: String = if (currentValues.size > 1) {
            val initial: Double = MeasurementUnits.convert(
                currentValues[currentValues.size - 1],
                comparisonValueModel.unitType.toString().lowercase(Locale.getDefault())
            ) - MeasurementUnits.convert(
                currentValues[0],
                comparisonValueModel.unitType.toString().lowercase(Locale.getDefault())
            )
            NumberFormatter.format(initial)
        } else {
            change
        }

        val days: String = if (currentValues.size > 1)
            daysBetween(firstDate, lastDate)
        else
            change

        return MeasurementModel(
            title,
            currentValue,
            lastDate,
            days,
            diff,
            5
        )
    }

    fun getDateLabels(): List<String> {
        val labels: MutableList<String> = mutableListOf()
        val checkIns = CheckInConfigStore.getMeasurementTags()
        for (i in checkIns.indices) {
            val displayName: String = checkIns[i].displayName ?: ""
            labels.add(displayName)
        }
        return labels
    }

    fun getApplication(): Application = appLazy
}
