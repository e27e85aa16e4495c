/*
 * Kinds of change a chat list update can report, including removing the loader.
 */
package com.seltafen.chat.model.local

enum class ListChangeType {
    LIST_ADDED,
    LIST_CHANGED,
    ITEM_CHANGED,
    REMOVE_LOADER
}
