/*
 * Runs the app as a multidex Application, with an AppPreferences instance taken from Koin's root
 * scope only on first access.
 */
package app.core

import app.core.prefs.AppPreferences
import org.koin.android.ext.android.getKoin

open class MainApplication : androidx.multidex.MultiDexApplication() {

    private val settings by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()
            ._scopeRegistry
            .rootScope
            .get<AppPreferences>(AppPreferences::class, null, null)
    }

    override fun onCreate() {
        super.onCreate()
    }
}
