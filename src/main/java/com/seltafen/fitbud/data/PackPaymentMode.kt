/*
 * Lists the two payment modes, each with a stored key and a display label.
 */
package com.seltafen.fitbud.data

enum class PackPaymentMode(val value: String, val displayValue: String) {
    ONE_TIME("one_time", "One Time Payment"),
    SUBSCRIPTION("subscription", "Subscription")
}
