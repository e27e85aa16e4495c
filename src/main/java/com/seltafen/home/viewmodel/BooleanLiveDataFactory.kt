package com.seltafen.home.viewmodel

import androidx.lifecycle.e0
import app.data.Resource

internal object BooleanLiveDataFactory : () -> e0<Resource<Boolean>> {
    override fun invoke(): e0<Resource<Boolean>> {
        return e0()
    }
}
