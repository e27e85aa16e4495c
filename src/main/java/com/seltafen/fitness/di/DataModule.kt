/*
 * Registers three repository singletons on a Koin module, each bound to its interface type and
 * built by a factory object from AppModules. The imports are aliased, so the names used here
 * differ from the declared names of the imported types.
 */
package com.seltafen.fitness.di

import app.remote.api.AuthRepository
import app.remote.api.DashboardRepository
import app.remote.api.VideoCallRepository as FoodSearchRepository
import com.seltafen.fitness.di.AppModules.FoodCacheProvider as DashboardRepositoryFactory
import com.seltafen.fitness.di.AppModules.FoodProvider as AuthRepositoryFactory
import com.seltafen.fitness.di.AppModules.FoodSearchProvider as FoodSearchRepositoryFactory
import org.koin.core.module.Module

internal object DataModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        // Each single definition makes Koin create its repository once per application and, by
        // default, only when it is first requested.
        module.apply {
            single<DashboardRepository>(definition = DashboardRepositoryFactory)
            single<AuthRepository>(definition = AuthRepositoryFactory)
            single<FoodSearchRepository>(definition = FoodSearchRepositoryFactory)
        }
    }
}
