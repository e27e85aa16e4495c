/*
 * Base for repositories, giving each subclass Koin-injected app preferences and the fitness
 * database, resolved lazily on first access.
 */
package app.repository

import app.core.prefs.AppPreferences
import com.seltafen.base.db.FitnessDB
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.Serializable

abstract class AppRepository: Serializable, KoinComponent {
    val preferences by inject<AppPreferences>()
    protected val database by inject<FitnessDB>()
}
