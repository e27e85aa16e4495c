/*
 * The Firestore references the data layer starts from: the signed-in user's profile
 * (user_profiles/{user_uuid}), the trainer's company document (companies/pdora), a plan
 * (plans/{aplan}) and a new document with a generated id in a collection.
 */
package app.base.common.util.firestore

import app.core.prefs.AppPreferences
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import org.koin.core.KoinComponent
import org.koin.core.inject

object FirestoreUtils : KoinComponent {
    private val firestore by inject<FirebaseFirestore>()
    private val preferences by inject<AppPreferences>()

    fun getUserDocReference(): DocumentReference =
        firestore.collection("user_profiles").document(preferences.userUuid ?: "")

    fun getCompanyDocReference(): DocumentReference = firestore.collection("companies").document("pdora")

    fun getAPlanReference(aplan: String): DocumentReference = firestore.collection("plans").document(aplan)

    fun toNewDoc(collectionPath: String): DocumentReference = firestore.collection(collectionPath).document()
}
