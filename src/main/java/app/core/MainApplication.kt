package app.core

import app.core.prefs.AppPreferences
import r.b.a.b.a.a_2

class MainApplication : h.p.b() {

    private val settings by lazy(LazyThreadSafetyMode.NONE) {
        a_2.a(this)
            .e()
            .j()
            .g(AppPreferences::class, null, null)
    }

    override fun onCreate() {
        super.onCreate()
    }
}
