/*
 * Firestore configuration document holding two chat file size limits, an email login text, a week
 * threshold, a string-to-string map and a plan grace period. Each field's Firestore name is set by
 * its PropertyName annotation, so the mix of snake_case and camelCase Kotlin names does not change
 * the stored keys.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName
import java.util.HashMap

data class AppConfig(@get:PropertyName("client_chat_file_max_size") @set:PropertyName("client_chat_file_max_size")
                     var client_chat_file_max_size: Double? = null,
                     @get:PropertyName("company_chat_file_max_size") @set:PropertyName("company_chat_file_max_size")
                     var company_chat_file_max_size: Double? = null,
                     @get:PropertyName("email_login_text") @set:PropertyName("email_login_text")
                     var email_login_text:String? = null,
                     @get:PropertyName("week_threshold_limit") @set:PropertyName("week_threshold_limit")
                     var weekThresholdLimit : Int = 1,
                     @get:PropertyName("strings_config") @set:PropertyName("strings_config")
                     var stringsConfig: HashMap<String, String> = hashMapOf(),
                     @get:PropertyName("plan_grace_period") @set:PropertyName("plan_grace_period")
                     var planGracePeriod:Int = 0): FirestoreDocument()
