/*
 * Builds Firebase Analytics events that always carry a fixed set of user and plan properties
 * alongside each caller's own tags. Most of those values come from the current user and plan
 * repositories through lazy fields, so they are read once on first use and then reused. The plan
 * start date is the exception: it is read again on every event.
 */
package app.units

import android.os.Bundle
import app.repository.PlanRepository
import app.repository.UserRepository
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.Plan
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object AnalyticsHelper {
    val instance: AnalyticsHelper
        get() = this


    /**
     * Puts the user properties into the bundle first and then the tags, so a tag with the same key
     * as a property replaces that property's value.
     */
    fun logEvent(eventName: String, tagsMap: Map<String, String?>) {
        try {
            val firebaseAnalytics = Firebase.analytics
            val bundle = Bundle()
            for (pair in userProperties) {
                bundle.putString(pair.key, pair.value)
            }
            for (pair in tagsMap) {
                bundle.putString(pair.key, pair.value)
            }
            firebaseAnalytics.logEvent(eventName, bundle)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private val appName: String by lazy { "acmefit" }

    /**
     * Computed once, using the date at first access, so the week label does not advance later in
     * the same process.
     */
    private val weekString: String by lazy {
        val currentDate = DateHelper.formatCurrentDate("yyyyMMdd")
        val planStartDate = loadPlan()?.startDate ?: ""
        weekLabel(currentDate, planStartDate)
    }

    private val planState: String by lazy {
        PlanRepository.getCurrentPlan()?.plan?.planState ?: ""
    }

    // plan data
    private val planId: String by lazy {
        PlanRepository.getCurrentPlan()?.documentId ?: ""
    }

    private val planName: String by lazy {
        PlanRepository.getCurrentPlan()?.plan?.name ?: ""
    }

    private val userId: String by lazy {
        UserRepository.requireCurrentUser().documentId
    }

    private fun loadPlan(): Plan? {
        return PlanRepository.getCurrentPlan()?.plan
    }

    /**
     * For example, a days difference of 15 gives 15 / 7 = 2 with integer division, then + 1, which
     * yields "Week 3". Any parse failure gives an empty string.
     */
    private fun weekLabel(dateId: String, startId: String): String {
        return try {
            // week label i.e week 1
            "Week " + ((DateHelper.daysBetween(dateId, startId, "yyyyMMdd") / 7) + 1)
        } catch (ex: Exception) {
            ""
        }
    }

    // User plan properties
    val userProperties: Map<String, String>
        get() {
            // LinkedHashMap keeps the keys in insertion order. Missing user or plan data becomes
            // an empty string rather than a missing key.
            val map: MutableMap<String, String> = LinkedHashMap()
            map["user_id"] = userId
            map["plan_state"] = planState
            map["plan_id"] = planId
            map["plan_start_date"] = loadPlan()?.startDate ?: ""
            map["company_id"] = appName
            return map
        }
}
