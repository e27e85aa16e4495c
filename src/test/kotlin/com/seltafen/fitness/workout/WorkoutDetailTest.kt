// Today's workout opened from its home card lists the plan's exercises with their targets and offers
// to start; an exercise row opens the exercise's detail (here a Vimeo exercise's, whose player gets the video),
// whose texts and back are drawn in the window, its titles and numbered steps (a space after the number) read by
// scrolling, and back returns to the list; a picture exercise's detail draws its picture where the player would be.
package com.seltafen.fitness.workout

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WorkoutDetailTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun homeCardOpensTheWorkoutAndAnExercise() {
        val detail = Workouts.openToday()
        assertEquals("Start exercise", detail.findViewById<TextView>(R.id.button).text.toString())
        assertEquals(listOf("Bodyweight squat", "12", "reps"), Workouts.row(detail, "Bodyweight squat"))
        assertEquals(listOf("Plank", "45", "sec"), Workouts.row(detail, "Plank"))

        val vimeo = FirebaseFirestore.getInstance().document("companies/pdora/exercises/squat")
            .update("media", listOf(mapOf("type" to "vimeo", "url" to "https://vimeo.com/100001")))
        Host.waitFor { vimeo.isComplete }
        Host.tap(Workouts.rowView(detail, "Bodyweight squat").findViewById(R.id.clExercise))
        Screens.until { detail.findViewById<TextView>(R.id.titleDescText)?.text?.toString() == "Squat to parallel." }
        assertEquals(listOf("Bodyweight squat", "Squat to parallel."), listOf(R.id.titleText, R.id.titleDescText).map {
            Host.drawn(detail.findViewById(it)) })
        Screens.until { detail.findViewById<PlayerView>(R.id.pvVideoPlayer).player?.currentMediaItem != null }
        assertEquals(listOf("Muscles", "Instructions"), listOf(R.id.muscleTitleText, R.id.instructionTitle).map { Host.drawn(Host.show(detail.findViewById(it)) as TextView) })
        val steps = detail.findViewById<RecyclerView>(R.id.instructionRecyclerview)
        assertEquals(listOf("1 Feet shoulder-width apart", "2 Sit back and down", "3 Stand up"), (0 until steps.childCount).map { i ->
            Host.show(steps.getChildAt(i)).let { row -> val (n, t) = listOf(R.id.pointNoText, R.id.instructionDescText).map { row.findViewById<TextView>(it) }
                // a space where a space's width at least lies between the number's drawn letters and the step's
                val gap = t.left + t.totalPaddingLeft - n.left - n.totalPaddingLeft - n.paint.measureText(Host.drawn(n))
                Host.drawn(n) + (if (gap >= n.paint.measureText(" ")) " " else "") + Host.drawn(t) } })
        Host.tap(detail.findViewById(R.id.backButton))
        Screens.until { detail.findViewById<View>(R.id.rvWorkoutDetail)?.isShown == true }

        // With no media the plank's page has no player box, nor a loading spinner, above its back arrow.
        val none = FirebaseFirestore.getInstance().document("companies/pdora/exercises/plank").update("media", emptyList<Any>())
        Host.waitFor { none.isComplete }
        Host.tap(Workouts.rowView(detail, "Plank").findViewById(R.id.clExercise))
        Screens.until { detail.findViewById<TextView>(R.id.titleText)?.text?.toString() == "Plank" }
        assertFalse(listOf(R.id.pvVideoPlayer, R.id.progressBar).any { detail.findViewById<View>(it).isShown })
        Host.tap(detail.findViewById(R.id.backButton))
        Screens.until { detail.findViewById<View>(R.id.rvWorkoutDetail)?.isShown == true }

        // The trainer gives the plank a picture (a local 3:4 photo) as its media and thumbnail.
        val photo = File(detail.cacheDir, "plank.jpg").also { f -> f.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        val url = Uri.fromFile(photo).toString()
        val picture = FirebaseFirestore.getInstance().document("companies/pdora/exercises/plank")
            .update("media", listOf(mapOf("type" to "image", "url" to url)), "thumbnail", url)
        Host.waitFor { picture.isComplete }
        Host.tap(Workouts.rowView(detail, "Plank").findViewById(R.id.clExercise))
        Screens.until { detail.findViewById<ImageView>(R.id.exerciseImage)?.drawable is BitmapDrawable }
        val image = detail.findViewById<ImageView>(R.id.exerciseImage)
        val (seen, player) = listOf<View>(image, detail.findViewById(R.id.pvVideoPlayer)).map { v -> Rect().also { assertTrue(v.isShown && v.getGlobalVisibleRect(it)) } }
        val drawn = RectF(image.drawable.bounds).also { image.imageMatrix.mapRect(it); it.offset(seen.left.toFloat(), seen.top.toFloat()) }
        assertEquals(player, seen) // drawn over the player, in its whole box,
        assertTrue(drawn.contains(RectF(player))) // the picture filling it
    }
}
