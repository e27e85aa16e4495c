/*
 * Profile fields, each paired with the lowercase key string held in value.
 */
package app.profile.model2

enum class ProfileField(val value:String){
    NAME("name"),
    GENDER("gender"),
    DOB("dob"),
    HEIGHT("height"),
    LOCATION("location"),
    IMAGE("image"),
    IMAGEDATA("image_data")
}
