package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.FoodSearchViewModel2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ServiceEFactory : Function2<Scope, DefinitionParameters, FoodSearchViewModel2> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): FoodSearchViewModel2 {
        return FoodSearchViewModel2(scope.get(Application::class))
    }
}
