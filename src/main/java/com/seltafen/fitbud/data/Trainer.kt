/*
 * Holds a trainer document whose nested configuration objects are mapped from Firestore by their
 * stored field names. Every property is nullable and defaults to null, so the data class also gets
 * a no-argument constructor for Firestore to fill. A document missing any section still loads with
 * that property left null.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument

import com.google.firebase.firestore.PropertyName

import java.util.HashMap

data class Trainer(
    @get: PropertyName("profile") @set: PropertyName("profile") var profile: TrainerProfile? = null,
    @get: PropertyName("checkin_config") @set: PropertyName("checkin_config") var checkInConfig: CheckInConfig? = null,
    @get: PropertyName("stripeAccount") @set: PropertyName("stripeAccount") var stripeAccount: StripeAccount? = null,
    @get: PropertyName("payment_enabled_android") @set: PropertyName("payment_enabled_android") var payment_enabled_android: Boolean? = null,
    @get: PropertyName("app") @set: PropertyName("app") var app: App? = null,
    @get: PropertyName("color_theme") @set: PropertyName("color_theme") var colorTheme: Config? = null,
    @get: PropertyName("app_config") @set: PropertyName("app_config") var appConfig: AppConfig? = null,
    @get: PropertyName("workout_config") @set: PropertyName("workout_config") var workoutConfig: WorkoutConfig? = null,
    @get: PropertyName("feature_video_calls") @set: PropertyName("feature_video_calls") var videoCall: VideoCallFeature? = null,
    @get: PropertyName("video_scheduling_conf") @set: PropertyName("video_scheduling_conf") var videoSchedulingConf: VideoSchedulingConfig? = null,
    @get: PropertyName("bmr") @set: PropertyName("bmr") var bmr: HashMap<String, BmrQuestion?>? = null
) : FirestoreDocument()
