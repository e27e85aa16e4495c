/*
 * Koin definition function that builds a FoodItemMapper, giving it the Application resolved from
 * the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import com.seltafen.fitness.nutrition.FoodItemMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FoodItemMapperFactory : Function2<Scope, DefinitionParameters, FoodItemMapper> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): FoodItemMapper {
        // A new mapper is made on each invocation of this function.
        return FoodItemMapper(scope.get(Application::class))
    }
}
