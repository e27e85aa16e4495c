/*
 * Pairs an optional link with an optional name, fixed after construction and compared by both
 * values.
 */
package app.profile.model

class TrainerProfileSocialItem(val link: String?, val name: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrainerProfileSocialItem) return false

        if (link != other.link) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // A null link hashes to 0 through Kotlin's nullable hashCode, the same as a null name
        // below.
        var result = link.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrainerProfileSocialItem(link=$link, name=$name)"
    }
}
