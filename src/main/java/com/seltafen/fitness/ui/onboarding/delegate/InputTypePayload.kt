/*
 * Carries the units text for UserInputDelegate's partial rebind. Equality and hashing use
 * inputType alone, so two payloads with the same text count as equal.
 */
package com.seltafen.fitness.ui.onboarding.delegate

class InputTypePayload(inputType: String?) {
    var inputType: String? = inputType
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other !is InputTypePayload) {
            false
        } else inputType == other.inputType
    }

    override fun hashCode(): Int {
        return inputType?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MyPayload(inputType=$inputType)"
    }
}
