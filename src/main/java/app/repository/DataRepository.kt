package app.repository

import app.api.FoodApi
import app.api.VideoCallApi
import app.api.VimeoApi
import app.sync.model.FirestoreModel
import org.koin.core.inject

open class DataRepository<T : FirestoreModel> : AppRepository() {

     private val appService by inject<FoodApi>()
     private val syncManager by inject<VimeoApi>()
     private val cacheManager by inject<VideoCallApi>()

     protected fun getVideoCallApi() = appService
     protected fun getVimeoApi() = syncManager
}
