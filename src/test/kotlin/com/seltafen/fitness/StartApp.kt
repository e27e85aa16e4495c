// The program's start (README): the launcher that the manifest names, under Robolectric, with the backend
// stand-in server running; follows the activities it starts and shows the one it reaches: its name, its
// visible texts and a PNG in target/start/.
package com.seltafen.fitness

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.backend.stub.BackendStubServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Launches the app's launcher activity under Robolectric and follows each activity it starts, up
 * to six, running posted work for three seconds after each start. The first activity that starts
 * nothing further, or the sixth, is reported: its class name, the non-blank text of its visible
 * TextViews, and a 1080 by 1920 PNG drawn in native graphics mode under target/start/. The stub
 * backend is started before the launch and Koin is stopped after the test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @After
    fun tearDown() {
        // Stopping Koin lets a later test in the same JVM start it again.
        stopKoin()
    }

    @Test
    fun start() {
        println("backend stand-in: " + BackendStubServer.start())
        val app = RuntimeEnvironment.getApplication()
        // The manifest must name a launcher activity; otherwise the !! throws.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity? = null
        repeat(6) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            println("started: " + type.name)
            // Runs tasks posted up to three seconds ahead, so timed starts can happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // When nothing new was started, the current activity is shown and the test ends;
            // otherwise its intent is the next one to build.
            intent = shadowOf(activity).nextStartedActivity ?: return show(activity!!)
        }
        // Reached only after six starts, each of which started another activity.
        show(activity!!)
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("reached: " + activity.javaClass.name)
        texts(root).forEach { println("  text: $it") }
        val width = 1080
        val height = 1920
        // Measured and laid out at a fixed size so the picture has known dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start/${activity.javaClass.simpleName}.png")
        // Creates target/start on the first run.
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: " + png.absolutePath)
    }

    private fun texts(view: View): List<String> = when {
        // A hidden or gone view drops its whole subtree; Buttons and other TextView subclasses
        // count as texts.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
