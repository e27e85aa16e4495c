/*
 * Koin definition function that supplies the okhttp3 Interceptor type by constructing an
 * ApiHeaderInterceptor, so consumers see it only through that interface.
 */
package com.seltafen.fitness.di

import com.seltafen.fitness.network.ApiHeaderInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import okhttp3.Interceptor

internal object ApplicationServiceFactory : (Scope, DefinitionParameters) -> Interceptor {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): Interceptor {
        return ApiHeaderInterceptor()
    }

}
