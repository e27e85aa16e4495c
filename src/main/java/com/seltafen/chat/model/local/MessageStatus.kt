/*
 * Three delivery states a message can be in: pending, sent or failed.
 */
package com.seltafen.chat.model.local

enum class MessageStatus {
    MESSAGE_PENDING,
    MESSAGE_SENT,
    MESSAGE_FAILED
}
