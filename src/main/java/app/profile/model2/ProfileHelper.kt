/*
 * Converts between unit-scheme values and their localized display labels, and builds the profile
 * image file path, using an Application instance taken from Koin. getUnitLabel and
 * getUnitSchemeFromLabel map in opposite directions across the same four schemes. Both fall back
 * to metric for anything they do not recognize.
 */
package app.profile.model2

import android.app.Application
import android.os.Environment
import app.profile.R
import app.profile.types.UnitSystem
import org.koin.core.KoinComponent
import java.io.File

object ProfileHelper:KoinComponent{
    val instance: ProfileHelper
        get() = this


    /**
     * Resolved from the Koin root scope on first use without locking, so Koin must be started
     * before any method here runs.
     */
    val app: Application by lazy(LazyThreadSafetyMode.NONE) {
        this.getKoin()._scopeRegistry.rootScope.get<Application>(Application::class, null, null)
    }

    fun getUnitLabel(selectedUnitScheme: String): String {
        // A value matching none of the four schemes gets the metric label.
        val stringID =  if(selectedUnitScheme == UnitSystem.METRIC.value)
            R.string.metric
            else if(selectedUnitScheme == UnitSystem.IMPERIAL_UK.value)
            R.string.imperial_uk
            else if(selectedUnitScheme == UnitSystem.IMPERIAL_US.value)
            R.string.imperial_us
            else if(selectedUnitScheme == UnitSystem.CUSTOM.value)
            R.string.custom
            else
            R.string.metric


       return app.resources.getString(stringID)
    }

    fun getProfileImagePath(fileName: String): String {
        // Throws NullPointerException if getExternalFilesDir returns null. The profileImage folder
        // is created when missing, but the returned file itself is not created.
        val fileDir = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + File.separator + "profileImage")
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        return File(fileDir, fileName).absolutePath
    }

    fun getUnitSchemeFromLabel(displayUnit: String): String {
        // Compares against strings in the current locale, so a label stored under another language
        // maps to metric.
        return if (displayUnit == app.getResources().getString(R.string.metric))
            UnitSystem.METRIC.value
        else if (displayUnit == app.getResources().getString(R.string.imperial_uk))
            UnitSystem.IMPERIAL_UK.value
        else if (displayUnit == app.getResources().getString(R.string.imperial_us))
            UnitSystem.IMPERIAL_US.value
        else if (displayUnit == app.getResources().getString(R.string.custom))
            UnitSystem.CUSTOM.value
        else
            UnitSystem.METRIC.value
    }


}
