/*
 * The common message model shared by every chat and image cell through subclassing; it is open and
 * is itself a Cell. Its timestamp is a Firebase Timestamp marked @ServerTimestamp, and media
 * defaults to a fresh empty MediaData.
 */
package com.seltafen.chat.model.local.cells

import app.adapter.item.Cell
import com.seltafen.chat.model.local.MediaData
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

open class BaseMessage(@ServerTimestamp
                       var timestamp: Timestamp?=null,
                       val body: String = "",
                       val authorId: String = "",
                       val type:String="",
                       val media:MediaData= MediaData()) : Cell
