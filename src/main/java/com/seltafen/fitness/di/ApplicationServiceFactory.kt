package com.seltafen.fitness.di

import com.seltafen.fitness.network.ApiHeaderInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import p.u

internal object ApplicationServiceFactory : (Scope, DefinitionParameters) -> u {
    override fun invoke(p1: Scope, p2: DefinitionParameters): u {
        return ApiHeaderInterceptor()
    }

}
