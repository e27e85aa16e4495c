/*
 * Connects Firestore documents and collections to LiveData wrapped in Resource, for subclasses
 * bound to one FirestoreModel type. observe attaches at most one snapshot listener per document
 * path and hands out one cached LiveData per path, while observeList keeps a single collection
 * listener feeding the shared listLiveData. Snapshot events pass through the listener classes to
 * the onDocumentSnapshot and onListSnapshot hooks, which subclasses override to convert and post
 * data, while Firestore errors are posted directly. update and create write models and report each
 * result on a fresh LiveData. clearListeners and stopListening tear down the document and
 * collection sides separately.
 */
package app.repository

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import app.data.Resource
import app.sync.model.FirestoreModel
import org.koin.core.inject
import timber.log.Timber

abstract class FirestoreRepository<T : FirestoreModel> : AppRepository() {

    /**
     * Per-path LiveData cache shared by observe, cacheList, getCachedItem and postError, whose
     * entries last until clearListeners empties it.
     */
    protected val liveDataMap = HashMap<String, MutableLiveData<Resource<T>>>()
    protected var listLiveData = MutableLiveData<Resource<List<T>>>()

    protected val firestore by inject<FirebaseFirestore>()
    protected var listListener: ListenerRegistration? = null
    /**
     * Created on the first observe call and holds one registration per document path, so repeated
     * observe calls never add duplicate listeners.
     */
    private var documentListeners: HashMap<String, ListenerRegistration>? = null

    /**
     * Removes every document listener and empties the LiveData cache but leaves the collection
     * listener running, which stopListening handles.
     */
    public open fun clearListeners() {
        liveDataMap.clear()

        documentListeners?.let {
            // An explicit iterator lets entries be removed during traversal without a
            // ConcurrentModificationException.
            val iterator = it.iterator()
            while(iterator.hasNext()) {
                val entry = iterator.next()
                entry.value.remove()
                iterator.remove()
            }
        }
    }

    public open fun stopListening() {
        listListener?.remove()
        listListener = null

        // This uses setValue, so it must run on the main thread, and observers of listLiveData
        // then see a Resource with no data instead of stale items.
        listLiveData.value = Resource<List<T>>(null)
    }

    /**
     * Returns the last value held for that path, or null if the path was never observed or cached
     * or has no data yet.
     */
    public fun getCachedItem(remotePath: String): T? {
        return liveDataMap[remotePath]?.value?.data
    }

    public fun userDocument(): DocumentReference {
        return firestore.collection("user_profiles")
                .document(preferences.sharedPreferences.getString("user_uuid", "")!!)
    }

    private fun observeRemoteDocument(remotePath: String) : LiveData<Resource<T>> {
        val liveData = firestore.document(remotePath)
        if (documentListeners == null) {
            documentListeners = HashMap()
        }

        // The local copy shadows the field to get a non-null reference for the checks below.
        val documentListeners = documentListeners!!

        if(!documentListeners.containsKey(remotePath)) {
            val listener = liveData.addSnapshotListener(DocumentListener(remotePath))
            documentListeners.put(remotePath, listener)
        }

        //Add basic in-memory caching
        if(!liveDataMap.containsKey(remotePath)) {
            val value = MutableLiveData<Resource<T>>()
            liveDataMap.put(remotePath, value)
        }

        // Repeated calls on one path return the same instance, so a value seeded earlier by
        // cacheList is delivered at once.
        return liveDataMap[remotePath] as LiveData<Resource<T>>
    }

    protected fun postError(remotePath: String, e: FirebaseFirestoreException) {
        // Nothing is posted when the path has no cached LiveData.
        liveDataMap[remotePath]?.postValue(Resource<T>(e))
    }

    protected fun postListError(remotePath: String, e: FirebaseFirestoreException) {
        // This always targets the shared listLiveData, whatever path is given.
        listLiveData.postValue(Resource<List<T>>(e))
    }

    protected inner class DocumentListener(private val remotePath: String) : EventListener<DocumentSnapshot> {
        override fun onEvent(snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
            if(e != null) {
                postError(remotePath, e)
            }
            else {
                try {
                    // Exceptions from the subclass hook are only logged, so observers of the
                    // document get no error value for them.
                    onDocumentSnapshot(remotePath, snapshot)
                }
                catch (error: Exception) {
                    Timber.e(error)
                }
            }
        }
    }

    protected inner class CollectionListener(private val remotePath: String, private val liveData: MutableLiveData<Resource<List<T>>> = listLiveData) : EventListener<QuerySnapshot> {
        override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
            if(e!= null) {
                postListError(remotePath, e)
            }
            else {
                try {
                    onListSnapshot(remotePath, snapshot, liveData)
                }
                catch (error: Exception) {
                    Timber.e(error)
                    // Unlike the document listener, this also posts hook failures to the target
                    // LiveData as an error Resource.
                    liveData.postValue(Resource<List<T>>(error))
                }
            }
        }
    }

    /**
     * Listens to the collection at remotePath; stopListening ends the latest listener
     */
    open fun observeList(remotePath: String): LiveData<Resource<List<T>>> {
        // Only one collection listener is active at a time, so observing a new path detaches the
        // previous one, and both feed the same listLiveData.
        listListener?.remove()
        firestore.collection(remotePath).addSnapshotListener(CollectionListener(remotePath)).setListener()
        return listLiveData
    }

    protected fun ListenerRegistration.setListener() {
        listListener = this
    }

    /**
     * Does nothing by default, so without an override list snapshots never reach any LiveData.
     */
    open fun onListSnapshot(remotePath: String, snapshot: QuerySnapshot?, liveData: MutableLiveData<Resource<List<T>>>) {

    }

    /**
     * Does nothing by default, so without an override document snapshots never reach the cached
     * LiveData.
     */
    open fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {

    }

    /**
     * Obtain a live data for an item
     */
    public open fun observe(remotePath: String) : LiveData<Resource<T>> {
        return observeRemoteDocument(remotePath)
    }

    public open fun update(wrap : T) : LiveData<Resource<T>> {
        val liveData = MutableLiveData<Resource<T>>()
        if(TextUtils.isEmpty(wrap.remotePath)) {
            // Because this uses setValue, an empty path is reported synchronously and the caller
            // must be on the main thread.
            liveData.value = Resource<T>(Exception("Doc path reference not found"))
        }
        else {
            // The merge keeps stored fields that are absent from the data object, and on success
            // the passed-in model is posted back rather than a re-read document.
            firestore.document(wrap.remotePath)
                    .set(wrap.toDataObject(), SetOptions.merge())
                    .addOnSuccessListener {
                        liveData.postValue(Resource<T>(wrap))
                    }
                    .addOnFailureListener {
                        liveData.postValue(Resource<T>(it))
                    }
        }

        return liveData
    }

    public open fun create(wrap : T) : LiveData<Resource<T>> {
        val liveData = MutableLiveData<Resource<T>>()
        if(TextUtils.isEmpty(wrap.remotePath)) {
            liveData.value = Resource<T>(Exception("Doc path reference not found"))
        }
        else {
            // Here remotePath names a collection, and add lets Firestore generate the document id,
            // which the posted model does not carry.
            firestore.collection(wrap.remotePath)
                    .add(wrap.toDataObject())
                    .addOnSuccessListener {
                        liveData.postValue(Resource<T>(wrap))
                    }
                    .addOnFailureListener {
                        liveData.postValue(Resource<T>(it))
                    }
        }

        return liveData
    }

    /**
     * Seeds the cache without attaching listeners, and for a duplicate path the last item wins.
     * Observers of a replaced LiveData stop receiving values posted through the cache.
     */
    public fun cacheList(list: List<T>) {
        for(data in list) {
            val liveData = MutableLiveData<Resource<T>>()
            liveData.value = Resource<T>(data)
            liveDataMap.put(data.remotePath, liveData)
        }
    }
}
