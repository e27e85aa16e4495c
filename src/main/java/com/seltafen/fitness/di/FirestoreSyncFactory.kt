package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterReminderScheduler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreSyncFactory : (Scope, DefinitionParameters) -> WaterReminderScheduler {
    override fun invoke(p1: Scope, p2: DefinitionParameters): WaterReminderScheduler {
        return WaterReminderScheduler(p1.get<FirebaseFirestore>())
    }
}
