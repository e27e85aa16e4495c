/*
 * Formats a count of seconds as a zero-padded clock string.
 */
package app.util

fun formatDuration(duration: Int): String {
    return duration.let {
        // Examples: 3725 gives 01:02:05, 125 gives 02:05 and 7 gives 00:07.
        if (it >= 3600) "${(it / 3600).roundTo(2)}:${
            ((it % 3600) / 60).roundTo(2)
        }:${(((it % 3600) % 60)).roundTo(2)}" else if (it >= 60) "${
            (it / 60).roundTo(
                2
            )
        }:${(it % 60).roundTo(2)}" else "00:${it.roundTo(2)}"
    }
}

object DurationFormatter {
    fun formatDuration(duration: Int) = app.util.formatDuration(duration)
}
