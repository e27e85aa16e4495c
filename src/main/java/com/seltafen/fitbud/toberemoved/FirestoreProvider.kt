/*
 * Each invoke looks up FirebaseFirestore in the given component's Koin container, using the stored
 * qualifier and parameters. Nothing is cached between calls.
 */
package com.seltafen.fitbud.toberemoved

import com.google.firebase.firestore.FirebaseFirestore
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FirestoreProvider (
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FirebaseFirestore {
    override fun invoke(): FirebaseFirestore {
        val koin = component.getKoin()
        return koin.get<FirebaseFirestore>(qualifier, parameters)
    }
}
