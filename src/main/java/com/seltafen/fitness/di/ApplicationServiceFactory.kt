package com.seltafen.fitness.di

import com.seltafen.fitness.network.ApiHeaderInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import okhttp3.Interceptor

internal object ApplicationServiceFactory : (Scope, DefinitionParameters) -> Interceptor {
    override fun invoke(p1: Scope, p2: DefinitionParameters): Interceptor {
        return ApiHeaderInterceptor()
    }

}
