/*
 * Fills a Koin module with the app's shared infrastructure and its per-request use cases, stores
 * and view models. Each line pairs a type with a factory object that builds it from the scope. The
 * six singletons (preferences, Firestore, auth, database, AppPreferences and the OkHttp
 * interceptor) are the shared state that the factory-built objects draw on when they are resolved.
 */
package com.seltafen.fitness.di

import android.content.SharedPreferences
import app.usecase.ApiClient
import app.usecase.AppPreferencesRepository
import app.usecase.OnBoardingCompleteUseCase
import app.usecase.UpdateOnBoardingBmrUseCase
import app.usecase.UpdateOnBoardingUseCase
import app.usecase.UpdatePlanDateUseCase
import app.checkin.upload.CheckInSaveViewModel
import app.checkin.upload.ProgressUploadViewModel
import app.core.prefs.AppPreferences
import app.profile.update.SaveProfileUseCase
import app.profile.update.UpdateProfileSimpleUseCase
import app.profile.update.UpdateProfileUseCase
import app.home.usecase.WaterGoalStore
import app.home.usecase.WaterHistoryStore
import app.home.usecase.WaterIntakeRepository
import app.home.usecase.WaterReminderScheduler
import app.home.usecase.WaterUnitConverter
import com.seltafen.base.db.FitnessDB
import com.seltafen.fitness.upload2.MetricUploadTask
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.koin.core.module.Module
import okhttp3.Interceptor

// Singletons first, then definitions that are created anew on every request.
internal object CoreModule : (Module) -> Unit {
    /**
     * Receives the module being built, and registers every definition on it through the with
     * receiver.
     */
    override fun invoke(module: Module) {
        with(module) {
            // Koin builds each single at most once per container, on first request unless eager
            // creation is asked for, and hands back that one instance afterwards.
            single<SharedPreferences>(definition = PreferencesFactory)
            single<FirebaseFirestore>(definition = FirestoreInstanceFactory)
            single<FirebaseAuth>(definition = AuthInstanceFactory)
            single<FitnessDB>(definition = DatabaseFactory)
            single<AppPreferences>(definition = PreferenceStoreFactory)
            // Binding Interceptor as a single means any code asking for an Interceptor gets this
            // one object. A second Interceptor definition would compete for the same type.
            single<Interceptor>(definition = ApplicationServiceFactory)
            // These view models are plain factories, so each injection makes a new object and two
            // consumers never share its state.
            factory<ProgressUploadViewModel>(definition = RemoteStoreFactory)
            factory<WaterGoalStore>(definition = FirestoreDaoFactory)
            factory<WaterIntakeRepository>(definition = FirestoreServiceFactory)
            factory<UpdateProfileSimpleUseCase>(definition = ClientStoreFactory)
            factory<WaterUnitConverter>(definition = FirestoreClientFactory)
            factory<SaveProfileUseCase>(definition = SessionStoreFactory)
            factory<WaterReminderScheduler>(definition = FirestoreSyncFactory)
            factory<WaterHistoryStore>(definition = FirestoreRepositoryFactory)
            factory<UpdateOnBoardingUseCase>(definition = LocalStoreFactory)
            factory<UpdateOnBoardingBmrUseCase>(definition = LocalCacheFactory)
            factory<OnBoardingCompleteUseCase>(definition = LocalIndexFactory)
            factory<CheckInSaveViewModel>(definition = DatabaseHelperFactory)
            factory<MetricUploadTask>(definition = WorkoutStoreFactory)
            // This is app.profile.update.UpdateProfileUseCase, the imported type.
            factory<UpdateProfileUseCase>(definition = UpdateProfileUseCaseFactory)
            // The fully qualified app.usecase.UpdateProfileUseCase is a different type with the
            // same simple name, so both registrations can live in one module.
            factory<app.usecase.UpdateProfileUseCase>(definition = TaskQueueFactory)
            factory<ApiClient>(definition = NetworkStateFactory)
            factory<AppPreferencesRepository>(definition = ResourceManagerFactory)
            factory<UpdatePlanDateUseCase>(definition = AnalyticsFactory)
        }
    }
}
