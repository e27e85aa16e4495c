/*
 * Builds a HomeViewModel from four dependencies resolved by Koin: the Application, AppPreferences,
 * SharedPreferences and UnreadNotificationDao, with the get calls following the constructor's
 * argument order.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.core.prefs.AppPreferences
import com.seltafen.base.db.dao.UnreadNotificationDao
import com.seltafen.home.viewmodel.HomeViewModel
import org.koin.core.definition.Definition

val HomeViewModelDefinition: Definition<HomeViewModel> = {
    HomeViewModel(
        get<Application>(),
        get<AppPreferences>(),
        get<SharedPreferences>(),
        get<UnreadNotificationDao>()
    )
}
