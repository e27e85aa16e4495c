/*
 * Loads tag groups from the tags collection. Each document becomes a TagGroup whose fields are
 * parsed into Tag objects keyed by field name and reordered by their order value. onListSnapshot
 * refills the shared tags list, which findTag searches by document id, so other repositories only
 * find a group after loadAllTags has delivered a snapshot.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.TagGroup
import com.seltafen.fitbud.data.Tag
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import java.util.Collections
import java.util.LinkedList

object TagRepository : FirestoreRepository<TagGroup>() {

    private val tags = ArrayList<TagGroup>()

    private fun toTagItem(remotePath: String, snapshot: DocumentSnapshot): TagGroup {
        val data = snapshot.data!!
        val tagMap = LinkedHashMap<String, Tag>()
        for (key in data.keys) {
            // Each field value is round-tripped through a Gson JSON tree to build a Tag, and the
            // field key is stored as the tag's doc id.
            val res = Gson().toJsonTree(data[key])
            val tag = Gson().fromJson(res, Tag::class.java)
            tag.setDocId(key)
            tagMap[key] = tag
        }
        val sortTagsByOrder = sortTagsByOrder(tagMap)
        return TagGroup(
            snapshot.id, remotePath, sortTagsByOrder
        )
    }

    private fun tagsCollection(): CollectionReference {
        return firestore.collection("tags")
    }

    fun loadAllTags(): LiveData<Resource<List<TagGroup>>> {
        var tagsCollection = tagsCollection()
        return observeList(tagsCollection.path)
    }

    override fun observeList(remotePath: String): LiveData<Resource<List<TagGroup>>> {
        val collection = firestore.collection(remotePath)
        listListener?.remove()
        collection.addSnapshotListener(CollectionListener(remotePath))
            .setListener()
        return listLiveData
    }

    class TagOrderComparator : Comparator<Map.Entry<String, Tag>> {
        override fun compare(p0: Map.Entry<String, Tag>?, p1: Map.Entry<String, Tag>?): Int {
            // compareValues ranks a null order below any number, so orders 2, null, 1 sort as
            // null, 1, 2.
            if (p0?.value?.order == null || p1?.value?.order == null) {
                return compareValues(p0?.value?.order, p1?.value?.order)
            }
            return compareValues(p0.value?.order, p1.value?.order)
        }
    }

    /**
     * Sorts the entries and rewrites the same map in that order, returning the caller's instance.
     * Collections.sort is stable, so tags with equal order keep their field order.
     */
    fun sortTagsByOrder(map: LinkedHashMap<String, Tag>): LinkedHashMap<String, Tag> {
        val list: LinkedList<Map.Entry<String, Tag>> = LinkedList(map.entries)
        Collections.sort(list, TagOrderComparator())
        map.clear()
        for (entry in list) {
            map[entry.key] = entry.value
        }
        return map
    }

    override fun onListSnapshot(
        remotePath: String,
        snapshot: QuerySnapshot?,
        ld: MutableLiveData<Resource<List<TagGroup>>>
    ) {
        // A null snapshot leaves the previous tags in place and posts them again.
        if (snapshot != null) {
            tags.clear()
            for (doc in snapshot.documents) {
                tags.add(toTagItem(remotePath, doc))
            }
        }
        listLiveData.postValue(Resource(tags))
    }

    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        if (snapshot != null) {
            val value = toTagItem(remotePath, snapshot)
            liveDataMap[remotePath]?.postValue(
                Resource(
                    value
                )
            )
        }
    }

    /**
     * Returns null when no group with that id has been loaded.
     */
    fun findTag(id: String): TagGroup? {
        return tags.find {
            it.documentId == id
        }
    }
}
