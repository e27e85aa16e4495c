/*
 * Carries a trainer's image reference, image data, name, title and description as non-null strings
 * that default to empty, with equality and hashing over all five.
 */
package app.profile.model

class TrainerProfileHeader(var image: String = "", var imageData: String = "", var name: String = "", var title: String = "", var description: String = "") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrainerProfileHeader) return false

        if (image != other.image) return false
        if (imageData != other.imageData) return false
        if (name != other.name) return false
        if (title != other.title) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order as result = 31 * result + hash, so reordering
        // these lines changes the hash value but not equality.
        var result = image.hashCode()
        result = 31 * result + imageData.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrainerProfileHeader(image=$image, imageData=$imageData, name=$name, title=$title, description=$description)"
    }
}
