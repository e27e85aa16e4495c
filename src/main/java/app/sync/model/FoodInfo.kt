/*
 * Wraps a user food item with its document id, remote path and optional serving tag, so it can be
 * synced as a Firestore model and passed through a Parcel. The Parcel layout is document id,
 * remote path, food item, then a flag, followed by the tag only when the flag is 1. The creator
 * must read in exactly that order.
 */
package app.sync.model

import android.os.Parcel
import android.os.Parcelable
import app.repository.TagRepository
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.data.TAGS
import com.seltafen.fitbud.data.Tag
import com.seltafen.fitbud.data.UserFoodItem

class FoodInfo(val documentId: String,
               override val remotePath: String,
               val foodItem: UserFoodItem, val servingTag: Tag?) : FirestoreModel, Parcelable {

    /**
     * Looks up the item's serving id in the SERVING tag group and returns that tag's value. It
     * returns the raw serving string when the group, the tag or its value is missing.
     */
    fun getServingLabel(): String {
        val serving = TagRepository.findTag(TAGS.SERVING.value)?.tags?.get(foodItem.serving)
        return serving?.value ?: foodItem.serving
    }

    override fun toDataObject(): Any? {
        return foodItem
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentId)
        parcel.writeString(remotePath)
        foodItem.writeToParcel(parcel, 0)
        // Writes 1 and then the tag when a tag is present; otherwise it writes only 0.
        servingTag?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    class FoodItemDocumentCreator : Parcelable.Creator<FoodInfo> {
        override fun createFromParcel(source: Parcel): FoodInfo {
            val documentId: String = source.readString()!!
            val remotePath: String = source.readString()!!
            val foodItem: UserFoodItem = UserFoodItem.CREATOR.createFromParcel(source)

            // Initialize tag
            val tag = if (source.readInt() != 0) {
                Tag.CREATOR.createFromParcel(source)
            } else {
                null
            }
            return FoodInfo(documentId, remotePath, foodItem, tag)
        }

        override fun newArray(size: Int): Array<FoodInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FoodInfo> = FoodItemDocumentCreator()
    }

    fun getServingUnitConverter(): MealUnits.MealUnit? {
        return MealUnits.toMeasureUnit(foodItem.servingUnit)
    }

    // The names the nutrition screens read the item and its serving by.
    val userFoodItem: UserFoodItem get() = foodItem
    val item: UserFoodItem get() = foodItem
    val servingText: String? get() = servingTag?.value
    val unitTag: Tag? get() = servingTag
    val food: UserFoodItem get() = foodItem
    fun foodItem(): UserFoodItem = foodItem
    fun product(): UserFoodItem = foodItem
    fun servingLabel(): String = getServingLabel()
    fun measure(): MealUnits.MealUnit = MealUnits.toMeasureUnit(foodItem.servingUnit)
}
