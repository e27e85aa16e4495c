/*
 * Maps a Firestore user document onto a mutable Kotlin object that extends FirestoreDocument. Each
 * property carries PropertyName on both its getter and setter, so reading and writing use the
 * quoted field key rather than the Kotlin name; this matters where they differ, such as
 * onboarding_complete, onboarding_response, unit_details and unit_system. Nested values are mapped
 * to Profile, Measurements, CurrentPurchase, Subscription and ConfigOverrides, and maps are typed
 * as java.util.HashMap.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import java.util.HashMap

data class User(

    @get:PropertyName("aplan")
    @set:PropertyName("aplan")
    var aplan: String? = null,

    @get:PropertyName("enable_chat")
    @set:PropertyName("enable_chat")
    var enable_chat: Boolean? = true,

    @get:PropertyName("blocked")
    @set:PropertyName("blocked")
    var blocked: Boolean = false,

    @get:PropertyName("current_plan_status")
    @set:PropertyName("current_plan_status")
    var current_plan_status: String? = null,

    @get:PropertyName("duration")
    @set:PropertyName("duration")
    var duration: Int = 0,

    @get:PropertyName("durationType")
    @set:PropertyName("durationType")
    var durationType: String? = null,

    @get:PropertyName("name")
    @set:PropertyName("name")
    var name: String? = null,

    @get:PropertyName("image")
    @set:PropertyName("image")
    var image: String? = null,

    @get:PropertyName("status")
    @set:PropertyName("status")
    var status: String? = null,

    @get:PropertyName("startDate")
    @set:PropertyName("startDate")
    var startDate: String? = null,

    @get:PropertyName("endDate")
    @set:PropertyName("endDate")
    var endDate: String? = null,

    @get:PropertyName("profile")
    @set:PropertyName("profile")
    var profile: Profile? = null,

    @get:PropertyName("measurements")
    @set:PropertyName("measurements")
    var measurements: HashMap<String, Measurements>? = null,

    @get:PropertyName("onboarding_complete")
    @set:PropertyName("onboarding_complete")
    var isOnboardingComplete: Boolean = false,

    @get:PropertyName("onboarding_response")
    @set:PropertyName("onboarding_response")
    var onboardingResponseMap: HashMap<String, List<Any>?>? = null,

    @get:PropertyName("unit_details")
    @set:PropertyName("unit_details")
    var unitDetails: HashMap<String, String>? = null,

    @get:PropertyName("unit_system")
    @set:PropertyName("unit_system")
    var unitSystem: String? = null,

    @get:PropertyName("currPurchase")
    @set:PropertyName("currPurchase")
    var currPurchase: CurrentPurchase? = null,

    @get:PropertyName("plan_assign")
    @set:PropertyName("plan_assign")
    var plan_assign: CurrentPurchase? = null,

    @get:PropertyName("subscription")
    @set:PropertyName("subscription")
    var subscription: Subscription? = null,

    @get:PropertyName("subs_duration_type")
    @set:PropertyName("subs_duration_type")
    var subs_duration_type: String? = null,

    @get:PropertyName("defaults")
    @set:PropertyName("defaults")
    var defaults: HashMap<String, HashMap<String, Any>>? = null,

    @get:PropertyName("overrides")
    @set:PropertyName("overrides")
    var overrides: ConfigOverrides? = null,

    ) :
    FirestoreDocument()
