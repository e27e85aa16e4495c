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
import r.b.c.e.e

internal object ViewModelModule : (r.b.c.h.a_2) -> Unit {
    // Each entry builds a factory definition in the module's root scope, saves it there and marks it as a view model.
    override fun invoke(module: r.b.c.h.a_2) {
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, HomeViewModel::class, null, { HomeViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, WeekProgressViewModel::class, null, { WeekProgressViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, PlannerViewModel::class, null, { PlannerViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, DayNutritionViewModel::class, null, { DayNutritionViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, FoodPickerViewModel::class, null, { FoodPickerViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, MealPlanViewModel::class, null, { MealPlanViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, RecipeViewModel::class, null, { RecipeViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, SupplementViewModel::class, null, { SupplementViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, FoodSearchViewModel2::class, null, { FoodSearchViewModel2() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, FoodItemMapper::class, null, { FoodItemMapper() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, FoodSearchViewModel::class, null, { FoodSearchViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, WorkoutDetailViewModel::class, null, { WorkoutDetailViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ExerciseViewModel2::class, null, { ExerciseViewModel2() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, OnBoardingViewModel::class, null, { OnBoardingViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ChatFragmentViewModel::class, null, { ChatFragmentViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ChatPagedFragmentViewModel::class, null, { ChatPagedFragmentViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, WorkoutProgressViewModel::class, null, { WorkoutProgressViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, PhotoCaptureViewModel::class, null, { PhotoCaptureViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, UploadProgressViewModel::class, null, { UploadProgressViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ProgressLandingViewModel::class, null, { ProgressLandingViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ProgressGraphViewModel::class, null, { ProgressGraphViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, WaterViewModel::class, null, { WaterViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ExerciseViewModel::class, null, { ExerciseViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, CheckInListViewModel::class, null, { CheckInListViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, CheckInComparisonViewModel::class, null, { CheckInComparisonViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, OverlayListViewModel::class, null, { OverlayListViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ExerciseDetailViewModel::class, null, { ExerciseDetailViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ProfileSettingsViewModel::class, null, { ProfileSettingsViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, AddCheckInViewModel::class, null, { AddCheckInViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, EditCheckInViewModel::class, null, { EditCheckInViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, CheckInAggregateViewModel::class, null, { CheckInAggregateViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, CalendarViewModel::class, null, { CalendarViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, UploadProfileViewModel::class, null, { UploadProfileViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, MeasurementsListViewModel::class, null, { MeasurementsListViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, MeasurementsViewModel::class, null, { MeasurementsViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ItemDetailViewModel::class, null, { ItemDetailViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, PlanViewModel::class, null, { PlanViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, TrainerProfileViewModel::class, null, { TrainerProfileViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, SplashViewModel::class, null, { SplashViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, GettingStartedViewModel::class, null, { GettingStartedViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ZalreTecViewModel::class, null, { ZalreTecViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, ItemsViewModel::class, null, { ItemsViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, StartViewModel::class, null, { StartViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, LiveWorkoutViewModel::class, null, { LiveWorkoutViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, LiveCardioViewModel::class, null, { LiveCardioViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, MarkCompleteViewModel::class, null, { MarkCompleteViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, RepWeightEditViewModel::class, null, { RepWeightEditViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, PackPurchaseViewModel::class, null, { PackPurchaseViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, UserProfileViewModel::class, null, { UserProfileViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, HomeOverviewViewModel::class, null, { HomeOverviewViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, UpcomingBookingsViewModel::class, null, { UpcomingBookingsViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, BookSessionViewModel::class, null, { BookSessionViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, SessionAvailabilityViewModel::class, null, { SessionAvailabilityViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, FitnessRepository::class, null, { FitnessRepository() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
        module.b().let { scope ->
            val definition = r.b.c.e.a_2(scope, CurrentPlanViewModel::class, null, { CurrentPlanViewModel() }, e.Factory, emptyList(), module.e(false))
            scope.g(definition)
            r.b.b.a.d.a_2.a(definition)
        }
    }
}
