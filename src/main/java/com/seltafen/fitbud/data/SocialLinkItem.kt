/*
 * Holds a name and link pair, both nullable and defaulting to null.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument

data class SocialLinkItem(
    var name: String? = null,
    var link: String? = null
) : FirestoreDocument()
