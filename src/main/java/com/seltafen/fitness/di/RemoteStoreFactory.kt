package com.seltafen.fitness.di

import com.google.firebase.firestore.FirebaseFirestore
import app.checkin.upload.ProgressUploadViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RemoteStoreFactory : (Scope, DefinitionParameters) -> ProgressUploadViewModel {
    override fun invoke(p1: Scope, p2: DefinitionParameters): ProgressUploadViewModel {
        return ProgressUploadViewModel(p1.get<FirebaseFirestore>())
    }

}
