package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.base.db.FitnessDB
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DatabaseFactory : (Scope, DefinitionParameters) -> FitnessDB {
    override fun invoke(p1: Scope, p2: DefinitionParameters): FitnessDB {
        return FitnessDB.getInstance(p1.get<Application>())
    }

}
