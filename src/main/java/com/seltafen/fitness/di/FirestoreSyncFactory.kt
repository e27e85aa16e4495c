/*
 * Koin definition function that builds a WaterReminderScheduler around the scope's
 * FirebaseFirestore; the definition parameters are ignored, and resolution fails if Firestore is
 * not registered.
 */
package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.home.usecase.WaterReminderScheduler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreSyncFactory : (Scope, DefinitionParameters) -> WaterReminderScheduler {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): WaterReminderScheduler {
        return WaterReminderScheduler(scope.get<FirebaseFirestore>())
    }
}
