package com.seltafen.base.utils

// An image address Glide can load: a protocol-relative one ("//host/a.png") is read over https.
fun String.resolveImageUrl(): String = if (startsWith("//")) "https:$this" else this
