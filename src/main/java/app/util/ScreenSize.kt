/*
 * Two screen-size classes that getScreenSize chooses between.
 */
package app.util

enum class ScreenSize {
    NORMAL, SMALL
}
