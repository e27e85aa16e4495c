package com.seltafen.fitness.di

import com.google.firebase.auth.FirebaseAuth
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthInstanceFactory :(Scope, DefinitionParameters) -> FirebaseAuth {
    override fun invoke(p1: Scope, p2: DefinitionParameters): FirebaseAuth{
        return FirebaseAuth.getInstance()
    }

}
