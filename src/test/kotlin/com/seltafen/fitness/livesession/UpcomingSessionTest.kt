// With a session booked, home's live-session icon opens the upcoming session; its history lists the
// past sessions, and Cancel (after a No, then a Yes) cancels the booking.
package com.seltafen.fitness.livesession

import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.livesession.booksession.HistoryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class UpcomingSessionTest {

    @After
    fun tearDown() = Host.stop()

    private fun status() = Screens.bookings().single { it.get("duration") == 45L }.get("status")

    @Test
    fun historyListsThePastSessionAndCancelCancelsTheUpcomingOne() {
        val home = Host.signIn()
        val past = Screens.book(-24 * 60) // yesterday, in the plan
        Screens.book(2 * 24 * 60, duration = 45)
        val upcoming = Screens.openLiveSessions(home)
        Host.waitFor { Screens.shown(upcoming.findViewById(R.id.btnCancel)) }
        // two days away: cancel and reschedule, no join
        assertEquals(listOf(true, true, false), listOf(R.id.btnCancel, R.id.btnReschedule, R.id.btnJoinSession).map { Screens.shown(upcoming.findViewById(it)) })

        Host.tap(upcoming.findViewById(R.id.ivHistory))
        val history = { Screens.fragments(upcoming.supportFragmentManager).filterIsInstance<HistoryFragment>().firstOrNull { it.view != null } }
        Host.waitFor { Screens.frames(); Screens.texts(history()?.view).contains("Missed") }
        assertTrue(Screens.texts(history()!!.view).contains(SimpleDateFormat("EEE, hh:mm aaa").format(past)))
        upcoming.onBackPressed()
        Host.idle()

        Host.tap(upcoming.findViewById(R.id.btnCancel))
        Screens.answerDialog(upcoming, yes = false)
        assertEquals("booked", status())
        Host.tap(upcoming.findViewById(R.id.btnCancel))
        Screens.answerDialog(upcoming)
        Host.waitFor { status() == "cancelled" }
        assertEquals("Cancel booking", Screens.answerDialog(upcoming))
    }
}
