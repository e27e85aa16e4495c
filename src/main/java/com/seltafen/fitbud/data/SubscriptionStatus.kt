/*
 * Maps each subscription status to the string stored for it.
 */
package com.seltafen.fitbud.data

enum class SubscriptionStatus(val value: String) {
    Active("active"),
    Cancelled("cancelled"),
    PastDue("pastDue")
}
