/*
 * Lists plan states, each paired with its stored string value.
 */
package com.seltafen.fitbud.data

enum class PlanState(val value: String) {
    Activated("activated"),
    Expired("expired"),
    Inactive("inactive"),
    InGrace("inGrace"),
    ShouldPurchase("shouldpurchase");
}
