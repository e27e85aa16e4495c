/*
 * Defines one question as Firestore maps it, and lets it travel between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order,
 * because a Parcel holds no field names. The Firestore field "text" fills title.
 */
package com.seltafen.fitbud.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.PropertyName

/**
 * Only subType and step have non-null defaults, "" and 2, so a document without these fields still
 * yields those values.
 */
data class Question(
    @get:PropertyName("id") @set:PropertyName("id") var id: String? = null,
    @get:PropertyName("optional") @set:PropertyName("optional") var optional: Boolean = false,
    @get:PropertyName("text") @set:PropertyName("text") var title: String? = null,
    @get:PropertyName("type") @set:PropertyName("type") var type: String? = null,
    @get:PropertyName("options") @set:PropertyName("options") var options: List<String>? = null,
    @get:PropertyName("enable_user_text") @set:PropertyName("enable_user_text") var enableUserText: Boolean = false,
    @get:PropertyName("sub_type") @set:PropertyName("sub_type") var subType: String? = "",
    @get:PropertyName("visible") @set:PropertyName("visible") var visible: Boolean = false,
    @get:PropertyName("back") @set:PropertyName("back") var back: Boolean = false,
    @get:PropertyName("front") @set:PropertyName("front") var front: Boolean = false,
    @get:PropertyName("side") @set:PropertyName("side") var side: Boolean = false,
    @get:PropertyName("min") @set:PropertyName("min") var min: String? = null,
    @get:PropertyName("max") @set:PropertyName("max") var max: String? = null,
    @get:PropertyName("step") @set:PropertyName("step") var step: Int = 2,
) : Parcelable {

    /**
     * Returns 0 because nothing this class writes to the Parcel is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order. Adding, removing or reordering a property means
     * changing this method and createFromParcel to match.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Parcel has no Boolean writer here, so each flag goes out as 1 or 0 and comes back as
        // true for any non-zero value.
        parcel.writeInt(if (optional) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(type)
        // A null list is written as a marker that createStringArrayList reads back as null, so a
        // missing options list stays null.
        parcel.writeStringList(options)
        parcel.writeInt(if (enableUserText) 1 else 0)
        parcel.writeString(subType)
        parcel.writeInt(if (visible) 1 else 0)
        parcel.writeInt(if (back) 1 else 0)
        parcel.writeInt(if (front) 1 else 0)
        parcel.writeInt(if (side) 1 else 0)
        parcel.writeString(min)
        parcel.writeString(max)
        parcel.writeInt(step)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
            // Reads values positionally in the same order writeToParcel wrote them; a mismatch
            // would shift every later field.
            override fun createFromParcel(parcel: Parcel): Question {
                return Question(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            // Lets the framework build typed arrays of Questions, with every slot null until it is
            // filled.
            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }
    }

}
