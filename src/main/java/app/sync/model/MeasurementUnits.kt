/*
 * Converts values and unit labels between metric and the user's active unit system. activeUnitSystemFor
 * picks the system name for a unit type from the current user. The scaling functions look up that
 * system's conversion factor in the unit config: scaleToUnitSystem multiplies by it and
 * scaleFromUnitSystem divides by it.
 */
package app.sync.model

import app.repository.UnitConfigRepository
import app.repository.UserRepository

fun scaleToUnitSystem(value: Double, type: String): Double {
    var finalScaledValue = value
    var decodedUnitType = type

    // Short labels map to config keys: "ml" becomes meal_volume, and "g" or a blank type becomes
    // meal_weight. Other types are used unchanged.
    if (type == "ml") {
        decodedUnitType = "meal_volume"
    } else if (type == "g" || type.trim().isEmpty()) {
        decodedUnitType = "meal_weight"
    }
    val caloricUnitType = decodedUnitType

    val activeUnitSystem = activeUnitSystemFor(caloricUnitType)
    // Metric values are returned unchanged. The empty name that activeUnitSystemFor returns for an
    // uninitialized user also takes this branch. A missing config leaves the value as it is, and a
    // missing factor defaults to 1.0. With a factor of 2.0, 5.0 becomes 10.0.
    if (activeUnitSystem != UnitSystem.METRIC.unitName) {
        val unitConfig = UnitConfigRepository.getUnitConfig()
        unitConfig?.let {

            val unitType = it.unitConfig[caloricUnitType]
            var conversion = unitType?.get(activeUnitSystem)?.conversion

            if (conversion == null) {
                conversion = 1.0
            }

            finalScaledValue *= conversion
        }
    }

    return finalScaledValue
}

fun String.localUnit(): String {
    val decodedUnitType = if (this == "ml") {
        "meal_volume"
    } else if (this == "g" || this.trim().isEmpty()) {
        "meal_weight"
    } else {
        this
    }

    // The label comes from the config entry for the active system. If there is no config, entry or
    // label, the receiver itself is returned, so "g" stays "g".
    val activeUnitSystem = activeUnitSystemFor(decodedUnitType)
    val unitConfig = UnitConfigRepository.getUnitConfig()

    unitConfig?.let {
        val unitType = it.unitConfig[decodedUnitType]
        val activeUnitDetails = unitType?.get(activeUnitSystem)
        activeUnitDetails?.unit?.let {
            return it
        }
    }

    return this
}

fun activeUnitSystemFor(type: String): String {

    // No unit system is reported until the user repository is initialized
    if (!UserRepository.isCurrentUserInitialized()) return ""

    val user = UserRepository.requireCurrentUser()

    // A user with no unit system set counts as metric.
    val activeUnitSystem = user.user.unitSystem ?: UnitSystem.METRIC.unitName

    // Custom users choose a system for each unit type in unitDetails; a type with no entry falls
    // back to metric.
    if (activeUnitSystem == UnitSystem.CUSTOM.unitName) {
        return user.user.unitDetails?.get(type) ?: UnitSystem.METRIC.unitName
    }
    return activeUnitSystem
}

/**
 * Divides [value] by the conversion factor of the active unit system for [type]
 */
fun scaleFromUnitSystem(value: Double, type: String): Double {
    var finalScaledValue = value

    // Here type is looked up as given, without the ml/g mapping that scaleToUnitSystem applies.
    val activeUnitSystem = activeUnitSystemFor(type)
    if (activeUnitSystem != UnitSystem.METRIC.unitName) {
        val unitConfig = UnitConfigRepository.getUnitConfig()
        unitConfig?.let {
            val unitType = it.unitConfig[type]
            var conversion = unitType?.get(activeUnitSystem)?.conversion

            if (conversion == null) {
                conversion = 1.0
            }
            // This is the inverse of scaleToUnitSystem: with a factor of 2.0, 10.0 becomes 5.0.
            finalScaledValue /= conversion
        }
    }
    return finalScaledValue
}
