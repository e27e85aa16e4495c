/*
 * Koin definition function that constructs a WaterGoalStore from the scope's FirebaseFirestore,
 * such as the default instance FirestoreInstanceFactory returns, as its single argument.
 */
package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterGoalStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreDaoFactory : (Scope, DefinitionParameters) -> WaterGoalStore {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): WaterGoalStore {
        return WaterGoalStore(scope.get<FirebaseFirestore>())
    }
}
