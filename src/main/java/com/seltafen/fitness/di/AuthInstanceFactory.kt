/*
 * Koin definition function that returns the default FirebaseAuth from FirebaseAuth.getInstance();
 * the scope and parameters play no part in the result.
 */
package com.seltafen.fitness.di

import com.google.firebase.auth.FirebaseAuth
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthInstanceFactory :(Scope, DefinitionParameters) -> FirebaseAuth {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): FirebaseAuth{
        return FirebaseAuth.getInstance()
    }

}
