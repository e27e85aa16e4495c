package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterGoalStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreDaoFactory : (Scope, DefinitionParameters) -> WaterGoalStore {
    override fun invoke(p1: Scope, p2: DefinitionParameters): WaterGoalStore {
        return WaterGoalStore(p1.get<FirebaseFirestore>())
    }
}
