/*
 * Koin definition function that builds a WaterUnitConverter around the FirebaseFirestore resolved
 * from the scope; resolution throws if no FirebaseFirestore definition is registered.
 */
package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterUnitConverter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreClientFactory : (Scope, DefinitionParameters) -> WaterUnitConverter {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): WaterUnitConverter {
        return WaterUnitConverter(scope.get<FirebaseFirestore>())
    }
}
