/*
 * Stores a Stripe account id under the Firestore key "stripeAccountId". It defaults to null, so an
 * instance can be built without arguments.
 */
package com.seltafen.fitbud.data

import app.data.FirestoreDocument
import com.google.firebase.firestore.PropertyName

data class StripeAccount(
    @get:PropertyName("stripeAccountId") @set:PropertyName("stripeAccountId") var stripeAccountId: String? = null
) : FirestoreDocument()
