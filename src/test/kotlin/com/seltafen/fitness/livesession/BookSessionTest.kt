// From home's live-session icon, Alex books the first free slot of the week pages that still lies outside the
// cancel window, and then moves the booking to another slot from the upcoming session's Reschedule.
package com.seltafen.fitness.livesession

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.Timestamp
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.livesession.booksession.BookSessionWeekFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class BookSessionTest {

    private val slotFormat = SimpleDateFormat("EEE, dd MMM yyyy hh:mm aaa")

    @After
    fun tearDown() = Host.stop()

    /** Checks the first free slot of the week shown (or of the next weeks) that starts over 20 minutes from now, so
     *  that the booking can still be moved (the trainer's cancel window is 15 minutes); returns its chip. */
    private fun pickSlot(screen: FragmentActivity): Chip {
        val pager = screen.findViewById<ViewPager2>(R.id.vpSessions)
        Host.waitFor { pager.adapter != null }
        repeat(3) {
            val page = { screen.supportFragmentManager.findFragmentByTag("f${pager.currentItem}") as? BookSessionWeekFragment }
            Host.waitFor {
                Screens.frames()
                // loaded: the list or the empty view is shown
                page()?.view?.let { Screens.shown(it.findViewById(R.id.grp_empty)) != Screens.shown(it.findViewById(R.id.recycler_view)) } == true
            }
            Screens.frames()
            // The first day's name is drawn above its first slot.
            page()?.view?.findViewById<RecyclerView>(R.id.rvSessions)?.takeIf { Screens.shown(it) }?.getChildAt(0)?.let { day ->
                val name = day.findViewById<TextView>(R.id.tvWeekTitle)
                val slot = day.findViewById<ChipGroup>(R.id.chipGroup).getChildAt(0)
                assertTrue(Host.drawn(name).matches(Regex("\\w{3}, \\d{2} \\w{3} \\d{4}")))
                assertTrue(Host.at(name)[1] + name.height <= Host.at(slot)[1])
            }
            val soonest = System.currentTimeMillis() + 20 * 60_000L
            val days = page()?.view?.findViewById<RecyclerView>(R.id.rvSessions)?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.orEmpty()
            days.flatMap { day ->
                val date = day.findViewById<TextView>(R.id.tvWeekTitle).text
                Screens.views(day).filterIsInstance<Chip>().filter { chip ->
                    chip.isEnabled && slotFormat.parse("$date ${chip.text}")!!.time > soonest
                }
            }.firstOrNull()?.let { chip ->
                Host.tap(chip)
                assertTrue(chip.isChecked)
                return chip
            }
            Host.tap(screen.findViewById(R.id.ivNext))
            Screens.frames()
        }
        throw AssertionError("no free slot in three weeks")
    }

    /** Books a slot; returns its time and the booked dialog's message. */
    private fun book(screen: FragmentActivity): Pair<String, String> {
        val chip = pickSlot(screen)
        val book = screen.findViewById<TextView>(R.id.btnBookSession)
        assertEquals("Book", book.text.toString())
        assertTrue(book.isEnabled)
        Host.tap(book)
        return chip.text.toString() to Screens.answerDialog(screen)
    }

    private fun bookedTime(): String {
        val booked = Screens.bookings().filter { it.get("status") == "booked" }
        assertEquals(1, booked.size)
        return SimpleDateFormat("hh:mm aaa").format((booked.single().get("time") as Timestamp).toDate())
    }

    @Test
    fun bookASlotThenRescheduleIt() {
        val home = Host.signIn()
        val booking = Screens.openLiveSessions(home)
        Host.waitFor { booking.findViewById<TextView>(R.id.tvSessionInfo)?.text?.isNotEmpty() == true }
        assertEquals("1/1 sessions left this week", booking.findViewById<TextView>(R.id.tvSessionInfo).text.toString())
        val (first, message) = book(booking)
        assertEquals(first, bookedTime())
        val firstTime = Screens.bookings().single().get("time")
        val on = SimpleDateFormat("EEE, dd MMM yyyy 'at' hh:mm a").format((firstTime as Timestamp).toDate())
        assertEquals("Your 30 mins Strength foundations session is booked for $on.", message)

        val upcoming = Screens.openLiveSessions(home)
        Host.waitFor { Screens.shown(upcoming.findViewById(R.id.btnReschedule)) }
        Host.tap(upcoming.findViewById(R.id.btnReschedule))
        val moved = book(upcoming).first
        assertEquals(moved, bookedTime())
        assertNotEquals(firstTime, Screens.bookings().single().get("time"))
    }
}
