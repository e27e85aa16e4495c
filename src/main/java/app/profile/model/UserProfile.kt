/*
 * Holds a user's profile fields as mutable strings defaulting to empty, including age, height and
 * weight kept as text beside their own notation strings. Equality, hashing and toString cover all
 * nine fields.
 */
package app.profile.model

/**
 * Numbers stay as strings here, so "70" and "70.0" count as different weights to equals;
 * heightNotation and weightNotation are separate fields and take part in every comparison.
 */
class UserProfile(var image: String = "", var imageData: String = "", var name: String = "", var age: String = "",
                  var height: String = "", var heightNotation: String = "", var gender: String = "", var weight: String = "", var weightNotation: String = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserProfile) return false

        if (image != other.image) return false
        if (imageData != other.imageData) return false
        if (name != other.name) return false
        if (age != other.age) return false
        if (height != other.height) return false
        if (heightNotation != other.heightNotation) return false
        if (gender != other.gender) return false
        if (weight != other.weight) return false
        if (weightNotation != other.weightNotation) return false

        return true
    }

    override fun hashCode(): Int {
        // The nine field hashes are combined in the same order as equals checks them, multiplying
        // the running result by 31 before each addition.
        var result = image.hashCode()
        result = 31 * result + imageData.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + age.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + heightNotation.hashCode()
        result = 31 * result + gender.hashCode()
        result = 31 * result + weight.hashCode()
        result = 31 * result + weightNotation.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserProfile(image=$image, imageData=$imageData, name=$name, age=$age, height=$height, heightNotation=$heightNotation, gender=$gender, weight=$weight, weightNotation=$weightNotation)"
    }
}
