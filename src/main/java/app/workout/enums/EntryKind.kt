/*
 * Kinds of entry, each paired with a lowercase string value.
 */
package app.workout.enums

enum class EntryKind(val value: String) {
    SET("set"),
    EXERCISE("exercise")
}
