/*
 * Turns the current user's food-item documents into FoodInfo values published through LiveData.
 * Both loaders resolve the user's food-items collection path and start a listener ordered by
 * title. onListSnapshot then maps each document through toFoodItem, re-sorts the list by display
 * name and publishes it. Limited queries publish into foodItems, full ones into the inherited
 * listLiveData.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.FoodInfo
import app.sync.model.UserSession
import com.seltafen.fitbud.data.TAGS
import com.seltafen.fitbud.data.Tag
import com.seltafen.fitbud.data.UserFoodItem
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

object FoodItemRepository : FirestoreRepository<FoodInfo>() {

    private val foodItems = MutableLiveData<Resource<List<FoodInfo>>>()

    /**
     * The serving is null when TagRepository has no serving group loaded yet or the item's serving
     * key is absent from it, so servings only resolve after tags have loaded. The document itself
     * must map to UserFoodItem, because the !! throws otherwise.
     */
    private fun toFoodItem(snapshot: DocumentSnapshot): FoodInfo {
        val foodItem = snapshot.toObject(UserFoodItem::class.java)!!
        val serving: Tag? =
            TagRepository.findTag(TAGS.SERVING.value)?.tags?.get(foodItem.serving)
        return FoodInfo(
            snapshot.id,
            snapshot.reference.path,
            foodItem, serving
        )
    }

    fun queryFoodItemsLimit(remotePath: String, limit: Long): LiveData<Resource<List<FoodInfo>>> {
        val collection = firestore.collection(remotePath)
        listListener?.remove()
        collection.orderBy("title").limit(limit).addSnapshotListener(
            CollectionListener(
                remotePath,
                foodItems
            )
        ).setListener()
        return foodItems
    }

    override fun observeList(remotePath: String): LiveData<Resource<List<FoodInfo>>> {
        val collection = firestore.collection(remotePath)
        listListener?.remove()
        collection.orderBy("title").addSnapshotListener(CollectionListener(remotePath))
            .setListener()
        return listLiveData
    }

    /**
     * Casts both arguments to FoodInfo and compares lowercased display names, so "banana" and
     * "Apple" order as Apple, then banana.
     */
    class FoodItemNameComparator<T : Any> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int {
            return (p0 as FoodInfo).item.displayName.toLowerCase().compareTo(
                (p1 as FoodInfo).item.displayName.toLowerCase()
            )
        }
    }

    override fun onListSnapshot(
        remotePath: String,
        snapshot: QuerySnapshot?,
        ld: MutableLiveData<Resource<List<FoodInfo>>>
    ) {
        val items = ArrayList<FoodInfo>()
        if (!snapshot!!.isEmpty) {
            for (doc in snapshot.documents) {
                items.add(
                    toFoodItem(doc)
                )
            }
        }
        if (items.size > 1) {
            items.sortWith(FoodItemNameComparator())
        }
        cacheList(items)
        // This writes with setValue rather than postValue, so the callback must run on the main
        // thread.
        ld.value = Resource(items)
    }

    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        if (snapshot != null) {
            // Only paths already registered in liveDataMap receive the item; a null snapshot posts
            // a not-found error instead.
            liveDataMap[remotePath]?.postValue(
                Resource(
                    toFoodItem(snapshot)
                )
            )
        } else {
            liveDataMap[remotePath]?.postValue(
                Resource(
                    Exception("Doc Not Found")
                )
            )
        }
    }

    fun loadAllFoodItems(): LiveData<Resource<List<FoodInfo>>> {
        return observeList(
            UserRepository.requireCurrentUser().getCollectionPath(UserSession.CollectionName.FOOD_ITEMS)
        )
    }

    fun getFoodItemsLimited(limit: Long): LiveData<Resource<List<FoodInfo>>> {
        // A limit of zero or less starts no query and returns whatever the last limited query
        // published.
        if (limit > 0) {
            return queryFoodItemsLimit(
                UserRepository.requireCurrentUser().getCollectionPath(UserSession.CollectionName.FOOD_ITEMS),
                limit
            )
        }
        return foodItems
    }
}
