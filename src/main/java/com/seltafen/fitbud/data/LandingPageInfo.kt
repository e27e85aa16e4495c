/*
 * Carries the cta_name, splash_title and thumbnail strings for a landing page, all nullable and
 * null by default.
 */
package com.seltafen.fitbud.data

import androidx.annotation.Keep

import app.data.FirestoreDocument

import com.google.firebase.firestore.PropertyName

/**
 * Keep stops code shrinking from removing or renaming the class, because Firestore reaches these
 * properties by reflection.
 */
@Keep
data class LandingPageInfo(
        @get:PropertyName("cta_name")
        @set:PropertyName("cta_name")
        var ctaName: String? = null,
        @get:PropertyName("splash_title")
        @set:PropertyName("splash_title")
        var splashTitle: String? = null,
        @get:PropertyName("thumbnail")
        @set:PropertyName("thumbnail")
        var thumbnail: String? = null) : FirestoreDocument()
