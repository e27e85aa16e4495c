package com.seltafen.fitness.di

import com.seltafen.fitness.checkin3.EditCheckInViewModel
import com.seltafen.fitness.data.repository.FitnessRepository
import com.seltafen.fitness.nutrition.DayNutritionViewModel
import com.seltafen.fitness.nutrition.FoodItemMapper
import com.seltafen.fitness.nutrition.FoodPickerViewModel
import com.seltafen.fitness.nutrition.FoodSearchViewModel
import com.seltafen.fitness.nutrition.FoodSearchViewModel2
import com.seltafen.fitness.nutrition.MealPlanViewModel
import com.seltafen.fitness.nutrition.PlannerViewModel
import com.seltafen.fitness.nutrition.RecipeViewModel
import com.seltafen.fitness.nutrition.SupplementViewModel
import com.seltafen.fitness.ui.userprofile.changepassword.UserProfileViewModel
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
import app.chat.viewmodel.ChatFragmentViewModel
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
import app.measurements.viewmodel.UploadProfileViewModel
import app.ui.exercise.detail2.ExerciseDetailViewModel
import app.exercise.detail2.ExerciseViewModel
import app.exercise.detail2.ExerciseViewModel2
import app.exercise.detail2.WorkoutDetailViewModel
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.Kind

internal object ViewModelModule : (org.koin.core.module.Module) -> Unit {
    // Each entry builds a factory definition in the module's root scope, saves it there and marks it as a view model.
    override fun invoke(module: org.koin.core.module.Module) {
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, HomeViewModel::class, null, { HomeViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, WeekProgressViewModel::class, null, { WeekProgressViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, PlannerViewModel::class, null, { PlannerViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, DayNutritionViewModel::class, null, { DayNutritionViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FoodPickerViewModel::class, null, { FoodPickerViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, MealPlanViewModel::class, null, { MealPlanViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, RecipeViewModel::class, null, { RecipeViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, SupplementViewModel::class, null, { SupplementViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FoodSearchViewModel2::class, null, { FoodSearchViewModel2() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FoodItemMapper::class, null, { FoodItemMapper() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FoodSearchViewModel::class, null, { FoodSearchViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, WorkoutDetailViewModel::class, null, { WorkoutDetailViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ExerciseViewModel2::class, null, { ExerciseViewModel2() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, OnBoardingViewModel::class, null, { OnBoardingViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ChatFragmentViewModel::class, null, { ChatFragmentViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ChatPagedFragmentViewModel::class, null, { ChatPagedFragmentViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, WorkoutProgressViewModel::class, null, { WorkoutProgressViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, PhotoCaptureViewModel::class, null, { PhotoCaptureViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UploadProgressViewModel::class, null, { UploadProgressViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ProgressLandingViewModel::class, null, { ProgressLandingViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ProgressGraphViewModel::class, null, { ProgressGraphViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, WaterViewModel::class, null, { WaterViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ExerciseViewModel::class, null, { ExerciseViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CheckInListViewModel::class, null, { CheckInListViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CheckInComparisonViewModel::class, null, { CheckInComparisonViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, OverlayListViewModel::class, null, { OverlayListViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ExerciseDetailViewModel::class, null, { ExerciseDetailViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ProfileSettingsViewModel::class, null, { ProfileSettingsViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, AddCheckInViewModel::class, null, { AddCheckInViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, EditCheckInViewModel::class, null, { EditCheckInViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CheckInAggregateViewModel::class, null, { CheckInAggregateViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CalendarViewModel::class, null, { CalendarViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UploadProfileViewModel::class, null, { UploadProfileViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, MeasurementsListViewModel::class, null, { MeasurementsListViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, MeasurementsViewModel::class, null, { MeasurementsViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ItemDetailViewModel::class, null, { ItemDetailViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, PlanViewModel::class, null, { PlanViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, TrainerProfileViewModel::class, null, { TrainerProfileViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, SplashViewModel::class, null, { SplashViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, GettingStartedViewModel::class, null, { GettingStartedViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ZalreTecViewModel::class, null, { ZalreTecViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, ItemsViewModel::class, null, { ItemsViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, StartViewModel::class, null, { StartViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, LiveWorkoutViewModel::class, null, { LiveWorkoutViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, LiveCardioViewModel::class, null, { LiveCardioViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, MarkCompleteViewModel::class, null, { MarkCompleteViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, RepWeightEditViewModel::class, null, { RepWeightEditViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, PackPurchaseViewModel::class, null, { PackPurchaseViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UserProfileViewModel::class, null, { UserProfileViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, HomeOverviewViewModel::class, null, { HomeOverviewViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, UpcomingBookingsViewModel::class, null, { UpcomingBookingsViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, BookSessionViewModel::class, null, { BookSessionViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, SessionAvailabilityViewModel::class, null, { SessionAvailabilityViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, FitnessRepository::class, null, { FitnessRepository() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
        module.rootScope.let { scope ->
            val definition = org.koin.core.definition.BeanDefinition(scope, CurrentPlanViewModel::class, null, { CurrentPlanViewModel() }, Kind.Factory, emptyList(), module.makeOptions(false))
            scope.save(definition)
            definition.setIsViewModel()
        }
    }
}
