/*
 * Koin definition function that returns the default FirebaseFirestore from the Firebase KTX
 * firestore extension; the Firestore-backed factories in this package resolve that type from the
 * scope.
 */
package com.seltafen.fitness.di

import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreInstanceFactory :(Scope, DefinitionParameters) -> FirebaseFirestore {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): FirebaseFirestore {
        return Firebase.firestore
    }

}
