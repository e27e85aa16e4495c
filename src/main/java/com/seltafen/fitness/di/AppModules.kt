/*
 * Registers singletons with the Koin container: six HTTP API clients built by ApiClientFactory,
 * three repositories built from those clients, four DAOs taken from FitnessDB, and a
 * NotificationHelper. Each definition is created on first request and reused afterwards. It
 * resolves its own dependencies from the container by type: repositories pull their API client,
 * and DAOs pull the database argument through get(). getModules hands every module, including the
 * empty ones, to the caller for loading.
 */
package com.seltafen.fitness.di

import app.api.AuthApi
import app.api.FoodApi
import app.api.PaymentApi
import app.api.VideoCallApi
import app.api.VimeoApi
import app.remote.api.AuthRepository
import app.remote.api.LoginRepositoryImpl as AuthRepositoryImpl
import app.remote.api.DashboardRepository
import app.remote.api.PaymentRepositoryImpl as DashboardRepositoryImpl
import app.remote.api.VideoCallRepository
import app.remote.api.VideoCallRepositoryImpl
import app.backend.api.BackendApi
import app.core.network.ApiClientFactory
import com.seltafen.base.db.FitnessDB
import com.seltafen.fitness.notifications.NotificationHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.dsl.module

object AppModules {

    private val coreModule = module {}

    private val analyticsModule = module {}

    private val syncModule = module {}

    /**
     * Each client is bound to the interface class passed in, so the four on the same base URL
     * remain distinct bindings. The two trailing get() calls are resolved by createApi's parameter
     * types and must be provided by a loaded module.
     */
    private val networkModule = module {
        single { 
            ApiClientFactory.createApi(
                "https://bff.trainer-platform.example/",
                BackendApi::class.java,
                get(),
                get()
            ) 
        }
        single { 
            ApiClientFactory.createApi(
                "https://bff.trainer-platform.example/",
                AuthApi::class.java,
                get(),
                get()
            ) 
        }
        single { 
            ApiClientFactory.createApi(
                "https://bff.trainer-platform.example/",
                PaymentApi::class.java,
                get(),
                get()
            ) 
        }
        single { 
            ApiClientFactory.createApi(
                "https://bff.trainer-platform.example/",
                VideoCallApi::class.java,
                get(),
                get()
            ) 
        }
        single { 
            ApiClientFactory.createApi(
                "https://api.nal.usda.gov/",
                FoodApi::class.java,
                get(),
                get()
            ) 
        }
        single { 
            ApiClientFactory.createApi(
                "https://player.vimeo.com/",
                VimeoApi::class.java,
                get(),
                get()
            ) 
        }
    }

    private val nutritionModule = module {
        // Inside a definition, this is the resolving Scope and it holds the call's parameters.
        // Each provider's return type becomes the bound type, so these register AuthRepository,
        // DashboardRepository and VideoCallRepository.
        single { FoodProvider(this, it) }
        single { FoodCacheProvider(this, it) }
        single { FoodSearchProvider(this, it) }
    }

    private val preferencesModule = module {}

    private val appModule = module {}

    private val databaseModule = module {
        // Each DAO definition calls FitnessDB.getInstance with an argument resolved by type, then
        // exposes one DAO as its own singleton.
        single {
            FitnessDB.getInstance(get()).uploadFileDao()
        }
        single {
            FitnessDB.getInstance(get()).userRecipeDao()
        }
        single {
            FitnessDB.getInstance(get()).userChatDao()
        }
        single {
            FitnessDB.getInstance(get()).unreadNotificationDao()
        }
    }

    private val notificationModule = module {
        // androidContext() only works when a context was supplied at Koin start; otherwise
        // resolution throws.
        single { NotificationHelper(androidContext(), get(), get()) }
    }

    /**
     * Empty modules add no definitions, so listing them has no effect on resolution.
     */
    fun getModules(): List<Module> {
        return listOf(
            coreModule,
            syncModule,
            networkModule,
            nutritionModule,
            preferencesModule,
            analyticsModule,
            appModule,
            databaseModule,
            notificationModule
        )
    }

    internal object FoodProvider : (Scope, DefinitionParameters) -> AuthRepository {
        /**
         * Resolves the AuthApi singleton and wraps it in AuthRepositoryImpl; parameters are
         * ignored.
         */
        override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthRepository {
            return AuthRepositoryImpl(scope.get<AuthApi>())
        }
    }

    internal object FoodCacheProvider : (Scope, DefinitionParameters) -> DashboardRepository {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): DashboardRepository {
            // The PaymentApi definition must be in a loaded module by the first
            // DashboardRepository request, or this lookup throws.
            val foodDbDao = scope.get<PaymentApi>()
            return DashboardRepositoryImpl(foodDbDao)
        }
    }

    internal object FoodSearchProvider : (Scope, DefinitionParameters) -> VideoCallRepository {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): VideoCallRepository {
            // The repository receives the shared VideoCallApi singleton, so it uses the same
            // client instance as any other consumer of that type.
            val foodApi = scope.get<VideoCallApi>()
            return VideoCallRepositoryImpl(foodApi)
        }
    }
}
