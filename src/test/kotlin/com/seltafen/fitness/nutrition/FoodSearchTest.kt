// The breakfast picker's search; the Food Library shows the results of a word (USDA stand-in), and of
// a second word from its first page; a result imported into "My Food Items" is stored and listed there,
// and found there by a capitalised word searched for.
package com.seltafen.fitness.nutrition

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Walks from the day's Breakfast Add into the food picker, opens its search screen and, on the
 * second tab, searches one word and then a second word, checking a first-page row for each. It
 * then imports the second word's result through the form its add icon opens. The stored item is
 * read back from the user's foodItems collection. Search is then reopened from the same picker on
 * the first tab, where the imported row must be listed and also found by a capitalised word. The
 * helpers take the activity they act on, so the picker stays usable for the second visit.
 */
@RunWith(RobolectricTestRunner::class)
class FoodSearchTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Taps the picker's search icon and returns the activity that tap starts; calling it again on
     * the same picker opens a new search screen.
     */
    private fun search(picker: Activity): Activity {
        Screens.click(picker, R.id.ivSearch)
        return Screens.next(picker)
    }

    /**
     * Taps the tab's own view, so the tab's click handling runs; a missing index fails at the
     * non-null assertion.
     */
    private fun tab(search: Activity, index: Int) {
        Host.tap(search.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.view)
    }

    /**
     * The field may be collapsed behind a search button, which is tapped only when shown; the text
     * is then set directly and the main loop idled so results can update before rows are sought.
     */
    private fun type(search: Activity, word: String) {
        search.findViewById<View>(R.id.search_button).takeIf { it.isShown }?.let { Host.tap(it) }
        search.findViewById<EditText>(R.id.search_src_text).setText(word)
        Host.idle()
    }

    @Test
    fun libraryWordsShowTheirFirstPageAndAnImportedFoodIsListedAsOwn() {
        val day = Nutrition.openDay()
        Nutrition.tapIn(day, "Breakfast", R.id.addText)
        val picker = Screens.next(day)
        val search = search(picker)
        tab(search, 1)
        type(search, "banana")
        Nutrition.row(search, "Bananas, raw")
        type(search, "apple")
        Nutrition.tapIn(search, "Apples, raw, with skin", R.id.ivAddMeal)

        val form = Screens.next(search)
        Screens.click(form, R.id.btn_add_new_item)
        // The read is asynchronous, so completion is awaited before the snapshot is checked.
        val t = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-alex/foodItems/9002").get()
        Host.waitFor { t.isComplete }
        assertTrue(t.result!!.exists())
        assertEquals("Apples, raw, with skin", t.result!!.get("title"))

        val again = search(picker)
        tab(again, 0)
        Nutrition.row(again, "Apples, raw, with skin")
        type(again, "Apples")
        // Besides typing, the keyboard's search action is sent, and the same row must still be
        // listed afterwards.
        again.findViewById<EditText>(R.id.search_src_text).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Host.idle()
        Nutrition.row(again, "Apples, raw, with skin")
    }
}
