/*
 * Koin definition function that builds a ChatFragmentViewModel from four dependencies looked up in
 * the resolving scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import android.content.SharedPreferences
import app.chat.viewmodel.ChatFragmentViewModel
import app.core.prefs.AppPreferences
import com.seltafen.base.db.dao.UploadFileDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DatabaseSyncFactory : Function2<Scope, DefinitionParameters, ChatFragmentViewModel> {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): ChatFragmentViewModel {
        // The arguments are resolved in constructor order. SharedPreferences and AppPreferences
        // come from CoreModule singles, so every chat view model shares them. Any lookup with no
        // definition makes construction fail.
        return ChatFragmentViewModel(
            scope.get(Application::class),
            scope.get(UploadFileDao::class),
            scope.get(AppPreferences::class),
            scope.get(SharedPreferences::class)
        )
    }
}
