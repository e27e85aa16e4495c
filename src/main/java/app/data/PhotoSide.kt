/*
 * Photo sides, each paired with a lowercase firestoreKey string.
 */
package app.data

enum class PhotoSide(val firestoreKey: String) {
    FRONT("front"),
    BACK("back"),
    SIDE("side");
}
