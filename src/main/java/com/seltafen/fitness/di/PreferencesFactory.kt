package com.seltafen.fitness.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PreferencesFactory : (Scope, DefinitionParameters) -> SharedPreferences {
    override fun invoke(p1: Scope, p2: DefinitionParameters): SharedPreferences {
        return p1.get<Application>().let {
            it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE)
        }
    }
}
