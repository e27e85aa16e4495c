/*
 * Two genders, each carrying a capitalised string in value.
 */
package app.profile.types

enum class Gender(val value: String) {
    MALE("Male"),
    FEMALE("Female")
}
