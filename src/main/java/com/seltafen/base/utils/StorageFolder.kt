package com.seltafen.base.utils

enum class StorageFolder {
    CHAT,
    CHAT_ATTACHMENT,
    CHECK_IN,
    PROFILE,
    TRAINNER
}
