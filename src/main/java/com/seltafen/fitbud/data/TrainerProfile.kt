package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

/**
 * The trainer's public profile (the "profile" map of the company document): what the about page
 * shows and the terms and privacy pages the sign-in screen links to.
 */
data class TrainerProfile(
    @get:PropertyName("name") @set:PropertyName("name") var name: String? = null,
    @get:PropertyName("description") @set:PropertyName("description") var description: String? = null,
    @get:PropertyName("about") @set:PropertyName("about") var about: String? = null,
    @get:PropertyName("image") @set:PropertyName("image") var image: String? = null,
    @get:PropertyName("image_data") @set:PropertyName("image_data") var image_data: String? = null,
    @get:PropertyName("social_links") @set:PropertyName("social_links") var socialLinks: List<SocialLinkItem>? = null,
    @get:PropertyName("term_conditions") @set:PropertyName("term_conditions") var termConditions: String? = null,
    @get:PropertyName("privacy_policy") @set:PropertyName("privacy_policy") var privacyPolicy: String? = null
)
