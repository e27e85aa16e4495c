/*
 * Each message kind paired with a lowercase string, comparable to messages' String type fields.
 */
package com.seltafen.chat.model.local

enum class MessageType(val value: String) {
    TEXT("text"),
    IMAGE("image"),
    ATTACHMENT("attachment")
}
