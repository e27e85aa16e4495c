/*
 * Each invoke fetches FitnessRepository from the Koin container reached through an Android
 * ComponentCallbacks, passing along the stored qualifier and parameters. It follows the same shape
 * as FirestoreProvider.
 */
package com.seltafen.fitness.apointment.activities

import android.content.ComponentCallbacks
import com.seltafen.fitness.call.FitnessRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CallServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FitnessRepository {
    override fun invoke(): FitnessRepository {
        return callbacks.getKoin()
            .get<FitnessRepository>(qualifier, parameters)
    }
}
