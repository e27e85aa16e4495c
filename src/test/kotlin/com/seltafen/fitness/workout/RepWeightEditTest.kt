// Editing logged sets: once today's workout is marked complete, the detail's "Reps & Weights" tab lists
// the exercises with sets; a row opens their sets (back returns to the tab), and an edited set (its decimal
// weight kept when a set is added) is stored on the day's record.
package com.seltafen.fitness.workout

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.livesession.Screens.frames
import com.seltafen.fitness.livesession.Screens.views
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.workout.RepWeightEditFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepWeightEditTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun aSetEditedFromTheRepsAndWeightsTabIsStored() {
        val detail = Workouts.openToday()
        // Opens the detail's menu and marks the workout complete, which makes the Reps & Weights
        // tab appear.
        Screens.click(detail, R.id.ivToolbarMenu)
        Screens.click(detail, R.id.btnMarkComplete)
        val list = detail.findViewById<RecyclerView>(R.id.rvWorkoutDetail)
        // Each poll scrolls the detail list to row 1 and runs frames so that row is laid out. It
        // goes on only once the tab layout exists there and is visible.
        Screens.until { list.scrollToPosition(1); frames(); detail.findViewById<TabLayout>(R.id.tabLayout)?.visibility == View.VISIBLE }
        val tabs = detail.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals("Reps & Weights", tabs.getTabAt(1)!!.text.toString())
        Host.tap(tabs.getTabAt(1)!!.view)
        Screens.until { Workouts.rowView(detail, "Bodyweight squat").findViewById<View>(R.id.addBtn) != null }
        // The first open is closed straight away with back, to check the tab returns with its rows
        // before the set is opened again for editing.
        Host.tap(Workouts.rowView(detail, "Bodyweight squat").findViewById(R.id.addBtn))
        Host.tap(Screens.shown(detail, RepWeightEditFragment::class.java).requireView().findViewById(R.id.ivBack))
        Screens.until { detail.supportFragmentManager.fragments.none { it is RepWeightEditFragment } }
        Screens.until { Workouts.rowView(detail, "Bodyweight squat").findViewById<View>(R.id.addBtn) != null }
        Host.tap(Workouts.rowView(detail, "Bodyweight squat").findViewById(R.id.addBtn))

        val edit = Screens.shown(detail, RepWeightEditFragment::class.java).requireView()
        Screens.until { edit.findViewById<TextView>(R.id.tvExerciseName).text.toString() == "Bodyweight squat" }
        val sets = edit.findViewById<RecyclerView>(R.id.recyclerView)
        // The list must have more than three items and at least two bound rows before child 1 is
        // read.
        Screens.until { (sets.adapter?.itemCount ?: 0) > 3 && sets.childCount > 1 }
        // Child 1 holds the second set, the one stored as log[1], which starts at the prefilled 12
        // reps.
        assertEquals("12", sets.getChildAt(1).findViewById<EditText>(R.id.etReps).text.toString())
        sets.getChildAt(1).findViewById<EditText>(R.id.etReps).setText("15")
        sets.getChildAt(1).findViewById<EditText>(R.id.etWeight).setText("72.5")
        // Scrolls towards the end so the "Add set" row is bound and can be found by its text.
        sets.scrollToPosition(3)
        Screens.until { views(sets).any { it is TextView && it.text.toString() == "Add set" } }
        // The tap goes to the text's parent, the row that takes the click.
        Host.tap(views(sets).first { it is TextView && it.text.toString() == "Add set" }.parent as View)
        Screens.until { sets.adapter!!.itemCount > 5 }
        // Scrolls to the top and draws a frame, then scrolls to the last item, where the Save
        // button's row is bound.
        sets.scrollToPosition(0)
        frames()
        sets.scrollToPosition(sets.adapter!!.itemCount - 1)
        Screens.until { (0 until sets.childCount).any { sets.getChildAt(it).findViewById<View>(R.id.btnSave) != null } }
        Host.tap((0 until sets.childCount).mapNotNull { sets.getChildAt(it).findViewById<View>(R.id.btnSave) }.single())
        // Four sets are expected once saved: the three existing plus the one added.
        Screens.until { (Workouts.records().single().get("log.companies/pdora/exercises/squat:group0") as List<*>?)?.size == 4 }
        val log = Workouts.records().single().get("log.companies/pdora/exercises/squat:group0") as List<*>
        // The edited set stores 15, the others keep 12, and the added set stores 10.
        assertEquals(listOf(12L, 15L, 12L, 10L), log.map { (it as Map<*, *>)["value"] })
        // The decimal weight typed before the set was added is stored unchanged as 72.5.
        assertEquals(72.5, (log[1] as Map<*, *>)["weight"])
    }
}
