package com.seltafen.fitness.di

import app.modules.data.remote.repository.AuthRepository
import app.modules.data.remote.repository.DashboardRepository
import app.modules.data.remote.repository.FoodSearchRepository
import org.koin.core.module.Module

internal object DataModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            single<DashboardRepository>(definition = DashboardRepositoryFactory)
            single<AuthRepository>(definition = AuthRepositoryFactory)
            single<FoodSearchRepository>(definition = FoodSearchRepositoryFactory)
        }
    }
}
