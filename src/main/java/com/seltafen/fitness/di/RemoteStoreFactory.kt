/*
 * Koin definition function that constructs a ProgressUploadViewModel, whose only constructor
 * argument is the FirebaseFirestore resolved from the scope at invocation time.
 */
package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.checkin.upload.ProgressUploadViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RemoteStoreFactory : (Scope, DefinitionParameters) -> ProgressUploadViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): ProgressUploadViewModel {
        return ProgressUploadViewModel(scope.get<FirebaseFirestore>())
    }

}
