/*
 * Ratings for how hard a workout felt, from NONE to HARD.
 */
package app.workout.enums

enum class DifficultyRating {
    NONE, EASY, JUST_RIGHT, HARD
}
