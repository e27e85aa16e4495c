/*
 * Wraps a Plan with its document id and remote path, and builds paths into the plan's aggregate
 * and weeks subcollections.
 */
package app.sync.model

import com.seltafen.fitbud.data.Plan

class PlanWrapper(val documentId: String,
                  override val remotePath: String,
                  val plan: Plan) : FirestoreModel {
    enum class PlanSubcollection(val value: String) {
        AGGREGATE("aggregate"), WEEKS("weeks")
    }

    fun getSubcollectionPath(sc: PlanSubcollection): String {
        return "$remotePath/${sc.value}"
    }

    /**
     * With remotePath "p", WEEKS and docId "w1", the result is "p/weeks/w1".
     */
    fun getDocumentPath(sc: PlanSubcollection, docId: String): String {
        return "${getSubcollectionPath(sc)}/$docId"
    }

    override fun toDataObject(): Any? {
        return plan
    }
}
