/*
 * Maps a Firestore document with nullable redir, share_text and app_update fields. Under
 * app_update, each string key maps to an AndroidAppUpdate entry holding its own min_support_ver.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import java.util.HashMap

data class App(
    @get:PropertyName("redir") @set:PropertyName("redir") var redir: String? = null,
    @get:PropertyName("share_text") @set:PropertyName("share_text") var shareText: String? = null,
    @get:PropertyName("app_update") @set:PropertyName("app_update") var appUpdateMap: HashMap<String, AndroidAppUpdate>? = null
) : FirestoreDocument()
