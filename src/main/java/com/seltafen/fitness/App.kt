/*
 * Starts the application. Firebase is initialised first, then Koin, then the base class. Logging,
 * Stetho and the resync of pending image uploads follow, and the order matters.
 */
package com.seltafen.fitness

import app.core.MainApplication
import app.core.logging.ReleaseLogTree
import com.seltafen.fitness.di.AppModules
import com.seltafen.fitness.di.CoreModule
import com.seltafen.fitness.di.DataModule
import com.seltafen.fitness.di.ViewModelModule
import com.seltafen.fitness.upload.ImageUploadUtils
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module
import timber.log.Timber

class App : MainApplication() {

    private fun initKoin() {
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@App)
            // DataModule is loaded with override = true, so its definitions replace same-type ones
            // declared earlier in AppModules or CoreModule instead of causing a conflict.
            modules(AppModules.getModules() + module(moduleDeclaration = CoreModule) + module(override = true, moduleDeclaration = DataModule) + module(moduleDeclaration = ViewModelModule))
            // Builds definitions marked for creation at start right away, rather than on first
            // request.
            createEagerInstances()
        }
    }

    override fun onCreate() {
        // On a device FirebaseInitProvider runs before this; under Robolectric providers start after it.
        FirebaseApp.initializeApp(this)
        // Koin is started before super.onCreate, so the container exists by the time
        // MainApplication.onCreate runs.
        initKoin()
        super.onCreate()

        Timber.plant(ReleaseLogTree())
        Stetho.initializeWithDefaults(this)
        // Runs last, after the release log tree is planted, so its logging is captured.
        ImageUploadUtils.syncPendingUploads()

    }
}
