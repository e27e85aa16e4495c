/*
 * Holds no state or logic of its own beyond what BaseViewModel provides.
 */
package app.zalretec.viewmodel

import android.app.Application
import android.content.SharedPreferences
import app.core.viewmodel.BaseViewModel

class StartViewModel (app: Application, preference: SharedPreferences) : BaseViewModel(app)
