/*
 * Plain holder for one share-overlay option: its text, storage key, date, enabled state and
 * mutable selection flag.
 */
package app.checkin.model

data class ShareOverlayModel(
    val displayText: String?,
    val firestoreKey: String?,
    var isSelected: Boolean,
    val isEnabled: Boolean,
    val date: String
) {
    override fun toString(): String {
        return "ShareOverlayModel(displayText=$displayText, firestoreKey=$firestoreKey, isSelected=$isSelected, isEnabled=$isEnabled, date=$date)"
    }

}
