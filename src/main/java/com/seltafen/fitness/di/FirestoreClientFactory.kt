package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterUnitConverter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreClientFactory : (Scope, DefinitionParameters) -> WaterUnitConverter {
    override fun invoke(p1: Scope, p2: DefinitionParameters): WaterUnitConverter {
        return WaterUnitConverter(p1.get<FirebaseFirestore>())
    }
}
