/*
 * Koin definition function that constructs a WaterIntakeRepository whose only constructor argument
 * is the FirebaseFirestore looked up in the scope when this function is invoked.
 */
package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterIntakeRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreServiceFactory : (Scope, DefinitionParameters) -> WaterIntakeRepository {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): WaterIntakeRepository {
        return WaterIntakeRepository(scope.get<FirebaseFirestore>())
    }
}
