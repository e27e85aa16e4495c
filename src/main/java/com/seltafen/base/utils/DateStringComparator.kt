/*
 * Orders date strings chronologically by parsing both with the supplied format. A null on either
 * side, or a string that fails to parse, compares as equal (0).
 */
package com.seltafen.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat

class DateStringComparator(private val dateFormat: SimpleDateFormat) : Comparator<String> {

    override fun compare(dateStr1: String?, dateStr2: String?): Int {
        var result = 0
        if (dateStr1 != null && dateStr2 != null) {
            try {
                val date1 = dateFormat.parse(dateStr1)
                val date2 = dateFormat.parse(dateStr2)
                // Returns the sign from Date.compareTo. For example, "01/02" against "03/02" under
                // dd/MM gives a negative value.
                result = date1.compareTo(date2)
            } catch (e: ParseException) {
                // Unparseable dates are treated as equal
            }
        }
        return result
    }

}
