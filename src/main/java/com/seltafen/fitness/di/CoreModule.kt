package com.seltafen.fitness.di

import android.content.SharedPreferences
import app.feature.zalretec.usecase.ApiClient
import app.feature.zalretec.usecase.AppPreferencesRepository
import app.feature.zalretec.usecase.OnBoardingCompleteUseCase
import app.feature.zalretec.usecase.UpdateOnBoardingBmrUseCase
import app.feature.zalretec.usecase.UpdateOnBoardingUseCase
import app.feature.zalretec.usecase.UpdatePlanDateUseCase
import app.checkin.upload.CheckInSaveViewModel
import app.checkin.upload.ProgressUploadViewModel
import app.core.prefs.AppPreferences
import app.profile.update.SaveProfileUseCase
import app.profile.update.UpdateProfileSimpleUseCase
import app.feature.profile.update.UpdateProfileUseCase
import app.feature.water.data.WaterGoalStore
import app.feature.water.data.WaterHistoryStore
import app.feature.water.data.WaterIntakeRepository
import app.feature.water.data.WaterReminderScheduler
import app.feature.water.data.WaterUnitConverter
import com.seltafen.base.db.FitnessDB
import com.seltafen.fitness.upload2.MetricUploadTask
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.koin.core.module.Module
import okhttp3.Interceptor

// Singletons first, then definitions that are created anew on every request.
internal object CoreModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        with(module) {
            single<SharedPreferences>(definition = PreferencesFactory)
            single<FirebaseFirestore>(definition = FirestoreInstanceFactory)
            single<FirebaseAuth>(definition = AuthInstanceFactory)
            single<FitnessDB>(definition = DatabaseFactory)
            single<AppPreferences>(definition = PreferenceStoreFactory)
            single<Interceptor>(definition = ApplicationServiceFactory)
            factory<ProgressUploadViewModel>(definition = RemoteStoreFactory)
            factory<WaterGoalStore>(definition = FirestoreServiceFactory)
            factory<WaterIntakeRepository>(definition = FirestoreSyncFactory)
            factory<UpdateProfileSimpleUseCase>(definition = SessionStoreFactory)
            factory<WaterUnitConverter>(definition = FirestoreClientFactory)
            factory<SaveProfileUseCase>(definition = ClientStoreFactory)
            factory<WaterReminderScheduler>(definition = FirestoreRepositoryFactory)
            factory<WaterHistoryStore>(definition = FirestoreDaoFactory)
            factory<UpdateOnBoardingUseCase>(definition = LocalStoreFactory)
            factory<UpdateOnBoardingBmrUseCase>(definition = LocalCacheFactory)
            factory<OnBoardingCompleteUseCase>(definition = LocalIndexFactory)
            factory<CheckInSaveViewModel>(definition = DatabaseHelperFactory)
            factory<MetricUploadTask>(definition = WorkoutStoreFactory)
            factory<UpdateProfileUseCase>(definition = UpdateProfileUseCaseFactory)
            factory<app.feature.zalretec.usecase.UpdateProfileUseCase>(definition = TaskQueueFactory)
            factory<ApiClient>(definition = ResourceManagerFactory)
            factory<AppPreferencesRepository>(definition = NetworkStateFactory)
            factory<UpdatePlanDateUseCase>(definition = AnalyticsFactory)
        }
    }
}
