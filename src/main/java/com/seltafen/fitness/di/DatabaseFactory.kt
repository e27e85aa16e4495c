/*
 * Koin definition function that obtains FitnessDB through its getInstance accessor, passing the
 * Application resolved from the scope, which must already be registered.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.base.db.FitnessDB
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DatabaseFactory : (Scope, DefinitionParameters) -> FitnessDB {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): FitnessDB {
        return FitnessDB.getInstance(scope.get<Application>())
    }

}
