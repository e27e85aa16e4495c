/*
 * Bundles a reference key, a loaded Resource and an optional Firestore document.
 */
package com.seltafen.home.viewmodel

import app.data.Resource
import com.google.firebase.firestore.DocumentReference

data class HomeDataResource(
    val docReferenceType: ReferenceKey,
    val resource: Resource<*>,
    val documentReference: DocumentReference? = null
)
