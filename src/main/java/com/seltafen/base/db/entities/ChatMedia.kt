/*
 * Holds a chat's media fields, which UserChat embeds as columns prefixed with chat_.
 */
package com.seltafen.base.db.entities

data class ChatMedia(
    val aspect: String,
    val completed: Boolean,
    val identifier: String,
    val imageData: String,
    val size: Long
)
