/*
 * Carries the onboarding question list read from Firestore and lets it pass between Android
 * components as a Parcelable. writeToParcel and createFromParcel must stay in step: a presence
 * flag, then a count, then each Question through its own Parcelable methods.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class OnBoardingData(
    @get:PropertyName("questions")
    @set:PropertyName("questions")
    var questions: List<Question>? = null
) : FirestoreDocument(), android.os.Parcelable {

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // The order is flag, size, then questions; changing it here without the same change in
        // createFromParcel shifts every later read.
        if (questions != null) {
            parcel.writeInt(1)
            parcel.writeInt(questions!!.size)
            // Each question is written inline with flags 0, so the reader must call
            // Question.CREATOR exactly size times.
            questions!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : android.os.Parcelable.Creator<OnBoardingData> {
        override fun createFromParcel(parcel: android.os.Parcel): OnBoardingData = OnBoardingData(
            // A leading flag of 0 marks a null question list
            if (parcel.readInt() != 0) {
                ArrayList<Question>().apply {
                    for (i in 0 until parcel.readInt()) {
                        add(Question.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
        )

        override fun newArray(size: Int): Array<OnBoardingData?> = arrayOfNulls(size)
    }
}
