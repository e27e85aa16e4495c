/*
 * Optional push-notification fields, all defaulting to null; body and bigText stay mutable.
 */
package com.seltafen.fitness.notifications

data class NotificationModel(
    val title: String? = null,
    var body: String? = null,
    val redirect: String? = null,
    val icon: String? = null,
    var bigText: String? = null,
)
