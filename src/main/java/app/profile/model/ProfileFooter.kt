/*
 * Holds optional left and right text-and-link pairs and compares them by value, so footers with
 * equal strings are equal and hash alike.
 */
package app.profile.model

class ProfileFooter(var leftText: String? = null, var leftLink: String? = null, var rightText: String? = null, var rightLink: String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileFooter) return false

        if (leftText != other.leftText) return false
        if (leftLink != other.leftLink) return false
        if (rightText != other.rightText) return false
        if (rightLink != other.rightLink) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null leftText, matching the explicit ?: 0 used
        // for the other three fields.
        var result = leftText.hashCode()
        result = 31 * result + (leftLink?.hashCode() ?: 0)
        result = 31 * result + (rightText?.hashCode() ?: 0)
        result = 31 * result + (rightLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProfileFooter(leftText=$leftText, leftLink=$leftLink, rightText=$rightText, rightLink=$rightLink)"
    }
}
