/*
 * Mirrors the recipe view model. Supplement data is read through RecipeRepository.observe, the
 * same source used for recipes, and a Vimeo config can be loaded alongside it.
 */
package com.seltafen.fitness.nutrition

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.seltafen.fitbud.data.vimeo.VimeoConfig
import app.data.Resource
import app.core.viewmodel.BaseViewModel
import app.sync.model.Food
import app.repository.RecipeRepository
import app.repository.VimeoConfigRepository

class SupplementViewModel(app: Application) : BaseViewModel(app) {
    private val supplementLiveData = MutableLiveData<Food?>()
    private val vimeoConfigLiveData = MutableLiveData<Resource<VimeoConfig>>()

    fun loadSupplement(path: String): LiveData<Food?> {
        return Transformations.switchMap(RecipeRepository.observe(path)) {
            // Posted on every emission regardless of success, so an unsuccessful result overwrites
            // the held supplement.
            supplementLiveData.postValue(it.data)
            supplementLiveData
        }
    }

    fun getVimeoConfig(id: String) =
        Transformations.switchMap(VimeoConfigRepository.getVimeoConfigLiveData(id)) {
            // Set synchronously on the main thread, and the full Resource with its status is
            // passed through.
            vimeoConfigLiveData.value = it
            vimeoConfigLiveData
        }
}
