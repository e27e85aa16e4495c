/*
 * Three playback states with no values attached: not started, paused and resumed.
 */
package app.model

enum class PlaybackState {
    NOT_STARTED, PAUSED, RESUMED
}
