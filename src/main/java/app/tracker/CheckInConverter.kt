package app.tracker

import app.core.prefs.AppPreferences
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import org.koin.core.KoinComponent
import org.koin.core.get

object CheckInConverter : KoinComponent {

    /**
     * Resolved from Koin on first access only; LazyThreadSafetyMode.NONE means there is no locking
     * around that first access.
     */
    private val firestoreLazy = lazy(LazyThreadSafetyMode.NONE) {
        get<FirebaseFirestore>()
    }
    private val firestore by firestoreLazy

    private val preferenceLazy = lazy(LazyThreadSafetyMode.NONE) { get<AppPreferences>() }
    private val preference by preferenceLazy

    /**
     * Calling document() with no id gives a reference with a newly generated id; nothing is
     * written by this call.
     */
    fun newDocument(collectionPath : String) : DocumentReference{
        return firestore.collection(collectionPath).document()
    }

    fun companyDocument() : DocumentReference{
        return firestore.collection("companies").document("pdora")
    }

    fun planDocument(documentId : String) : DocumentReference{
        return firestore.collection("plans").document(documentId)
    }

    fun hasUserId() : Boolean {
        //return false if user id is null or empty
        val userId = preference.userUuid
        return !userId.isNullOrEmpty()
    }

    /**
     * With no stored uuid the id falls back to an empty string, so call hasUserId first.
     */
    fun userProfileDocument() : DocumentReference{
        val userId = preference.userUuid
        return firestore.collection("user_profiles").document(userId ?: "")
    }

    /**
     * Returns a reference unchanged and treats a String as a path; any other type, or null, gives
     * null.
     */
    fun toDocument(input : Any?) : DocumentReference?{
        return when {
            input is DocumentReference -> {
                input
            }

            input is String -> {
                documentAt(input)
            }

            else -> {
               null
            }
        }
    }

    /**
     * Returns null for a null path, and also when Firestore throws for the path; the exception is
     * logged with Timber.
     */
    fun documentAt(path : String?) : DocumentReference?{
        var documentRef : DocumentReference? = null
        try {
            if(path != null){
                documentRef = firestore.document(path)
            }
        }catch (ex : Exception){
            timber.log.Timber.e(ex)
        }
        return documentRef
    }
}
