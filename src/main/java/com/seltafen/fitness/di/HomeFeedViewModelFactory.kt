/*
 * Builds a BookSessionViewModel for Koin from the Application and a VideoCallRepository resolved
 * from the scope.
 */
package com.seltafen.fitness.di

import android.app.Application
import app.remote.api.VideoCallRepository
import com.seltafen.home.viewmodel.BookSessionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional, with Application first; definition parameters are ignored.
 */
internal val HomeFeedViewModelFactory = { scope: Scope, _: DefinitionParameters ->
    BookSessionViewModel(
        scope.get(
            clazz = Application::class
        ),
        scope.get(
            clazz = VideoCallRepository::class
        )
    )
}
