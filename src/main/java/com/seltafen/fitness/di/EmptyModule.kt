/*
 * Can be passed wherever a module setup function is expected, and leaves the module as it was.
 */
package com.seltafen.fitness.di

import org.koin.core.module.Module

// Registers no definitions.
internal object EmptyModule : (Module) -> Unit {
    override fun invoke(module: Module) {
    }
}
