/*
 * Wraps the landing_page_info field of a Firestore document in a nullable LandingPageInfo, which
 * stays null when the field is absent.
 */
package com.seltafen.fitbud.data

import androidx.annotation.Keep

import app.data.FirestoreDocument

import com.google.firebase.firestore.PropertyName

@Keep
data class LandingPage(
        @get:PropertyName("landing_page_info")
        @set:PropertyName("landing_page_info")
        var landingPageInfo: LandingPageInfo? = null) : FirestoreDocument()
