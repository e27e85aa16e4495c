package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterHistoryStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreRepositoryFactory : (Scope, DefinitionParameters) -> WaterHistoryStore {
    override fun invoke(p1: Scope, p2: DefinitionParameters): WaterHistoryStore {
        return WaterHistoryStore(p1.get<FirebaseFirestore>())
    }
}
