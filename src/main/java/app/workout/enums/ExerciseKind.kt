/*
 * Exercise kinds; EXERCISE is the only constant this enum declares.
 */
package app.workout.enums

enum class ExerciseKind {
    EXERCISE
}
