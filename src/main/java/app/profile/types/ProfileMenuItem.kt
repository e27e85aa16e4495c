/*
 * Lists eleven menu choices as plain constants with no attached values.
 */
package app.profile.types

enum class ProfileMenuItem {
    MY_PROFILE,
    MEASUREMENTS,
    SETTINGS,
    GOOGLE_FIT,
    PURCHASE_HISTORY,
    TRAINER_PROFILE,
    EXPLORE_PLANS,
    CHANGE_PASSWORD,
    RATE_APP,
    SHARE,
    LOGOUT
}
