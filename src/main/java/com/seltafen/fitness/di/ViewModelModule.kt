/*
 * Registers the app's screen view models, plus a food item mapper and a fitness repository, with
 * Koin as factory definitions in one module's root scope. The object is itself a function from
 * Module to Unit, so it can run as a module's declaration body. invoke goes through one block per
 * class, in source order, and each block builds a BeanDefinition, saves it in the root scope and
 * then flags it as a view model. Nothing is created here: each definition only holds the function
 * Koin calls later, when its class is requested. Dependencies declared in other modules may
 * therefore be registered before or after this one, as long as all are loaded before the first
 * lookup.
 */
package com.seltafen.fitness.di

import com.seltafen.fitness.checkin3.EditCheckInViewModel
import com.seltafen.fitness.call.FitnessRepository
import com.seltafen.fitness.nutrition.DayNutritionViewModel
import com.seltafen.fitness.nutrition.FoodItemMapper
import com.seltafen.fitness.nutrition.FoodPickerViewModel
import com.seltafen.fitness.nutrition.FoodSearchViewModel
import com.seltafen.fitness.nutrition.UserFoodSearchViewModel
import com.seltafen.fitness.nutrition.MealPlanViewModel
import com.seltafen.fitness.nutrition.PlannerViewModel
import com.seltafen.fitness.nutrition.RecipeViewModel
import com.seltafen.fitness.nutrition.SupplementViewModel
import app.measurements.viewmodel.UserProfileViewModel
import com.seltafen.fitness.ui.workout.LiveCardioViewModel
import com.seltafen.fitness.ui.workout.LiveWorkoutViewModel
import com.seltafen.fitness.ui.workout.MarkCompleteViewModel
import com.seltafen.fitness.ui.workout.RepWeightEditViewModel
import com.seltafen.home.calendar.viewmodel.CalendarViewModel
import com.seltafen.home.viewmodel.BookSessionViewModel
import com.seltafen.home.viewmodel.CurrentPlanViewModel
import com.seltafen.home.viewmodel.HomeOverviewViewModel
import com.seltafen.home.viewmodel.HomeViewModel
import com.seltafen.home.viewmodel.PackPurchaseViewModel
import com.seltafen.home.viewmodel.SessionAvailabilityViewModel
import com.seltafen.home.viewmodel.UpcomingBookingsViewModel
import com.seltafen.home.viewmodel.WaterViewModel
import com.seltafen.home.viewmodel.WeekProgressViewModel
import app.chat.viewmodel.ChatPagedFragmentViewModel
import app.checkin.compare.AddCheckInViewModel
import app.checkin.compare.CheckInAggregateViewModel
import app.checkin.compare.CheckInComparisonViewModel
import app.checkin.compare.CheckInListViewModel
import app.checkin.compare.OverlayListViewModel
import app.zalretec.viewmodel.ZalreTecViewModel
import app.zalretec.viewmodel.GettingStartedViewModel
import app.zalretec.viewmodel.OnBoardingViewModel
import app.zalretec.viewmodel.SplashViewModel
import app.zalretec.viewmodel.StartViewModel
import app.progress.viewmodel.PhotoCaptureViewModel
import app.progress.viewmodel.ProgressGraphViewModel
import app.progress.viewmodel.ProgressLandingViewModel
import app.progress.viewmodel.UploadProgressViewModel
import app.progress.viewmodel.WorkoutProgressViewModel
import app.ui.measurements.viewmodel.ItemDetailViewModel
import app.measurements.viewmodel.ItemsViewModel
import app.measurements.viewmodel.MeasurementsViewModel
import app.ui.measurements.viewmodel.MeasurementsListViewModel
import app.measurements.viewmodel.PlanViewModel
import app.ui.measurements.viewmodel.ProfileSettingsViewModel
import app.measurements.viewmodel.TrainerProfileViewModel
import app.measurements.viewmodel.UnitSettingViewModel
import app.measurements.viewmodel.ProfileQuestionnaireViewModel
import app.measurements.viewmodel.UploadProfileViewModel
import app.exercise.detail2.DateViewModel as ExerciseDetailViewModel
import app.exercise.detail2.ExerciseViewModel
import app.exercise.detail2.BaseExerciseViewModel
import app.exercise.detail2.WorkoutDetailViewModel
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.Kind

/**
 * Implementing (Module) -> Unit gives the object the same type as Koin's Module.() -> Unit
 * declaration lambdas, so it can be passed wherever such a block is expected. internal keeps it
 * usable only inside the same compilation module.
 */
internal object ViewModelModule : (org.koin.core.module.Module) -> Unit {
    // Each entry builds a factory definition in the module's root scope, saves it there and marks it as a view model.
    override fun invoke(module: org.koin.core.module.Module) {
        // rootScope is read again in each block, and let only gives it the name scope. Every
        // definition lands in the same root scope, so callers can resolve these classes without
        // creating or closing a named scope first.
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, HomeViewModel::class, null, HomeViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            // Koin refuses a second definition for the same class and qualifier in one scope
            // unless the options allow override. Two blocks with the same class would therefore
            // fail while this declaration runs, not later when the view model is requested.
            scope.save(definition)
            // setIsViewModel adds the view-model flag to the definition's properties after it is
            // saved. The class, kind and builder set at construction stay as they are.
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, WeekProgressViewModel::class, null, HomeProfileViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, PlannerViewModel::class, null, HealthServiceDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, DayNutritionViewModel::class, null, MeasurementStoreDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FoodPickerViewModel::class, null, FitnessSyncManagerFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, MealPlanViewModel::class, null, FitnessSyncWorkerFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, RecipeViewModel::class, null, RecipeViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, SupplementViewModel::class, null, SupplementViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UserFoodSearchViewModel::class, null, UserFoodSearchViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FoodItemMapper::class, null, FoodItemMapperFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FoodSearchViewModel::class, null, FoodSearchViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, WorkoutDetailViewModel::class, null, ApplicationAnalyticsFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, BaseExerciseViewModel::class, null, BaseExerciseViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, OnBoardingViewModel::class, null, SyncManagerFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ChatPagedFragmentViewModel::class, null, SyncManagerDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, WorkoutProgressViewModel::class, null, ConnectivityMonitorDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, PhotoCaptureViewModel::class, null, LocalWorkoutStoreDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UploadProgressViewModel::class, null, ProgressTrackerDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ProgressLandingViewModel::class, null, ExerciseCatalogDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ProgressGraphViewModel::class, null, TimerServiceDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, WaterViewModel::class, null, WaterViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ExerciseViewModel::class, null, ExerciseDetailStoreDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CheckInListViewModel::class, null, ReminderServiceDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CheckInComparisonViewModel::class, null, GoalTrackerDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, OverlayListViewModel::class, null, SleepTrackerDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ExerciseDetailViewModel::class, null, ApplicationFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ProfileSettingsViewModel::class, null, { ProfileSettingsViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, AddCheckInViewModel::class, null, FitnessServiceFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, EditCheckInViewModel::class, null, FitnessPreferencesStoreFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CheckInAggregateViewModel::class, null, FitnessEventFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CalendarViewModel::class, null, CalendarViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UploadProfileViewModel::class, null, ReminderFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, MeasurementsListViewModel::class, null, { MeasurementsListViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, MeasurementsViewModel::class, null, MeasurementsViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ItemDetailViewModel::class, null, { ItemDetailViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, PlanViewModel::class, null, PlanViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, TrainerProfileViewModel::class, null, HelperAppFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UnitSettingViewModel::class, null, ApplicationHelperFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ProfileQuestionnaireViewModel::class, null, { ProfileQuestionnaireViewModel(get()) }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, SplashViewModel::class, null, AuthStoreDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, GettingStartedViewModel::class, null, WorkoutRepositoryDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ZalreTecViewModel::class, null, PreferenceStoreDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ItemsViewModel::class, null, NotificationHelperDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, StartViewModel::class, null, SettingsStoreDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, LiveWorkoutViewModel::class, null, LiveWorkoutViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, LiveCardioViewModel::class, null, LiveCardioViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, MarkCompleteViewModel::class, null, MarkCompleteViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, RepWeightEditViewModel::class, null, RepWeightEditViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, PackPurchaseViewModel::class, null, DashboardViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UserProfileViewModel::class, null, UserProfileViewModelDefinition, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, HomeOverviewViewModel::class, null, HomeOverviewViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UpcomingBookingsViewModel::class, null, HomeScheduleViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, BookSessionViewModel::class, null, HomeFeedViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, SessionAvailabilityViewModel::class, null, HomeWorkoutViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FitnessRepository::class, null, FitnessRepositoryFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CurrentPlanViewModel::class, null, HomeSettingsViewModelFactory, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
    }
}
