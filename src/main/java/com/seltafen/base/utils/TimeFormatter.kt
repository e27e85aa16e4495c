package com.seltafen.base.utils

// Formats a number of seconds as mm:ss, or as h:m:ss from one hour on.
fun Int?.formatDuration(): String {
    var seconds = (this?.rem(60))?.toString() ?: "00"
    var minutes = (this?.div(60))?.toString() ?: "00"
    if (minutes.length == 1)
        minutes = "0$minutes"
    if (seconds.length == 1)
        seconds = "0$seconds"
    val hour = (this?.div(3600))?:0
    return if (hour >= 1)
        "$hour:${this?.div(60)?.rem(60)}:$seconds"
    else "$minutes:$seconds"
}

fun Int?.toMinutes(): Int {
    return (this?:0)/60
}

// The functions above, called as TimeFormatter.f(seconds).
object TimeFormatter {
    fun formatDuration(seconds: Int?) = seconds.formatDuration()
    fun toMinutes(seconds: Int?) = seconds.toMinutes()
}
