/*
 * Turns a watched recipe document into a Food posted on the LiveData registered for its path. The
 * serving label comes from the serving tag group, looked up by the recipe's serving key. An
 * unreadable document posts an error instead.
 */
package app.repository

import app.data.Resource
import app.sync.model.Food
import com.google.firebase.firestore.DocumentSnapshot
import com.seltafen.fitbud.data.Recipe
import com.seltafen.fitbud.data.TAGS

// The trainer's recipes and supplements: companies/{company}/foodRecipes/{id}.
object RecipeRepository : FirestoreRepository<Food>() {

    /**
     * A substring test: any path containing a foodRecipes segment qualifies.
     */
    fun isFoodRecipePath(remotePath: String): Boolean = remotePath.contains("/foodRecipes/")

    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        val recipe = snapshot?.toObject(Recipe::class.java)
        if (recipe != null) {
            // The serving is null when the tag group or key is missing, and the Food is still
            // posted.
            val serving = TagRepository.findTag(TAGS.SERVING.value)?.tags?.get(recipe.serving)
            liveDataMap[remotePath]?.postValue(Resource(Food(snapshot.id, remotePath, recipe, serving)))
        } else {
            liveDataMap[remotePath]?.postValue(Resource(Exception("Recipe could not be parsed")))
        }
    }
}
