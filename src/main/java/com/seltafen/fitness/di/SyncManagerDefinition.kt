/*
 * Builds a ChatPagedFragmentViewModel from the Application, UserChatDao, AppPreferences and
 * SharedPreferences resolved by Koin, with the DAO passed second, so the get calls must stay
 * aligned with the constructor's parameter order.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.chat.viewmodel.ChatPagedFragmentViewModel
import app.core.prefs.AppPreferences
import com.seltafen.base.db.dao.UserChatDao
import org.koin.core.definition.Definition

val SyncManagerDefinition: Definition<ChatPagedFragmentViewModel> = {
    ChatPagedFragmentViewModel(
        get<Application>(),
        get<UserChatDao>(),
        get<AppPreferences>(),
        get<SharedPreferences>()
    )
}
