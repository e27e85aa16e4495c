package app.feature.profile.viewmodel

import android.app.Application
import app.core.prefs.AppPreferences
import com.seltafen.base.db.FitnessDB

// Made by FitnessDbBoundFactory from the application, the database and the preferences; no module registers that factory.
class MeasurementsRepository(val app: Application, val database: FitnessDB, val preferences: AppPreferences)
