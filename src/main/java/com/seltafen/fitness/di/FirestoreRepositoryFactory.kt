/*
 * Koin definition function that builds a WaterHistoryStore, handing it the FirebaseFirestore
 * resolved from the scope; a missing FirebaseFirestore definition makes the call throw.
 */
package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterHistoryStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreRepositoryFactory : (Scope, DefinitionParameters) -> WaterHistoryStore {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): WaterHistoryStore {
        return WaterHistoryStore(scope.get<FirebaseFirestore>())
    }
}
