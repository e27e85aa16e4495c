/*
 * Wraps a User document with its remote path, builds paths to the user's subcollections and
 * reports whether a plan is set.
 */
package app.sync.model

import android.text.TextUtils
import com.seltafen.fitbud.data.User

/**
 * User-specific firestore details
 */
class UserSession(override val remotePath: String,
                  val documentId: String,
                  val user: User) : FirestoreModel {
    enum class CollectionName(val value: String) {
        CHECK_INS("checkins"), DAYWISE("daywise"),
        MESSAGES("messages"), FOOD_ITEMS("foodItems"), PLANS("plans"),
        FCMTOKENS("fcmtokens"), GCMS("gcms")
    }

    /**
     * For example, CHECK_INS with remotePath "u" and id "c1" gives "u/checkins/c1".
     */
    fun getDocumentPath(sc: CollectionName, id: String): String {
        return "${getSubcollectionPath(sc)}/$id"
    }

    /**
     * TextUtils.isEmpty treats both null and "" as having no plan.
     */
    fun hasActivePlan(): Boolean {
        return !TextUtils.isEmpty(user.aplan)
    }

    fun getSubcollectionPath(sc: CollectionName): String {
        return "$remotePath/${sc.value}"
    }

    fun getCollectionPath(sc: CollectionName) = getSubcollectionPath(sc)
    fun collectionPath(sc: CollectionName) = getSubcollectionPath(sc)
    fun buildPath(sc: CollectionName, id: String) = getDocumentPath(sc, id)

    override fun toDataObject(): Any? {
        return user
    }
}

fun UserSession.getUser() = user
