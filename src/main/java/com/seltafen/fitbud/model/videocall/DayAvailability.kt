/*
 * Holds one availability entry read from JSON: start and end time strings, a slot duration and a
 * status. Each calendar getter rewrites a trailing Z in its stored string to -0000, parses it with
 * DateHelper and returns a new Calendar. equals, hashCode and toString read the stored strings, so
 * their output can change after a getter has run.
 */
package com.seltafen.fitbud.model.videocall

import com.seltafen.base.helper.DateHelper
import com.google.firebase.Timestamp
import com.squareup.moshi.Json
import java.util.Calendar

class DayAvailability(
    @field:Json(name = "time")
    private var time: String,

    @field:Json(name = "end_time")
    private var end_time: String,

    @field:Json(name = "slot_duration")
    private val slot_duration: Int,

    @field:Json(name = "status")
    private val status: String
) {

    // Rewrites a trailing "Z" to "-0000" so the offset pattern can parse it
    fun getTimeCalendar(): Calendar {
        // The result is assigned back to the field, so the rewrite persists; "...00.000Z" becomes
        // "...00.000-0000", and a later call finds no Z and leaves it unchanged.
        time = time.replace(Regex("Z$"), "-0000")
        val calendar = Calendar.getInstance()
        return calendar.also {
            it.time = Timestamp(DateHelper.parse(time, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")).toDate()
        }
    }

    /**
     * Same steps as getTimeCalendar, applied to end_time.
     */
    fun getEndTimeCalendar(): Calendar {
        end_time = end_time.replace(Regex("Z$"), "-0000")
        val calendar = Calendar.getInstance()
        return calendar.also {
            it.time = Timestamp(DateHelper.parse(end_time, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")).toDate()
        }
    }

    fun getSlotDuration() = slot_duration

    fun getStatus() = status

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DayAvailability) return false

        return time == other.time
                && end_time == other.end_time
                && slot_duration == other.slot_duration
                && status == other.status
    }

    override fun hashCode(): Int {
        var result = time?.hashCode() ?: 0
        result = 31 * result + (end_time?.hashCode() ?: 0)
        result = 31 * result + slot_duration
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DayAvailability(time=$time, end_time=$end_time, slot_duration=$slot_duration, status=$status)"
    }
}
