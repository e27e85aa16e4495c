// Chat with the trainer from the home chat icon: texts, the trainer's reply and photo, the attachment
// sheet, and an image and a PDF picked, previewed, sent and uploaded to the Storage stand-in.
package com.seltafen.fitness.chat

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.upload.UploadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * Each test signs in through Host, opens the chat from Home's chat icon and drives it with taps,
 * while trainer messages and profile counters are written straight into the Firestore the app
 * reads. Host.waitFor runs the main looper until the list, the store or the clock reaches the
 * expected state, and tearDown signs out and stops Koin. The attachment test also serves picked
 * files from the cache directory through the Picked provider and runs the started upload services
 * by hand.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Getters, so each use asks Firestore afresh for the signed-in user's messages and profile.
     */
    private val messages get() = FirebaseFirestore.getInstance().collection("user_profiles/pdora:uid-alex/messages")
    private val profile get() = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-alex")

    /**
     * Returns Home and the chat once the chat is the fragment in fl_content.
     */
    private fun openChat(): Pair<FragmentActivity, ChatFragment> {
        val home = Host.signIn() as FragmentActivity
        Host.tap(home.findViewById<View>(R.id.ivChat))
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is ChatFragment }
        return home to home.supportFragmentManager.findFragmentById(R.id.fl_content) as ChatFragment
    }

    /**
     * Collects every TextView's text, hidden or blank ones included.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Sets the field's content directly rather than typing it, then taps send.
     */
    private fun send(chat: ChatFragment, text: String) {
        chat.requireView().findViewById<EditText>(R.id.etMessage).setText(text)
        Host.tap(chat.requireView().findViewById<View>(R.id.ivSend))
        Host.idle()
    }

    /**
     * get is asynchronous, so the task is waited for before its documents are read as plain maps.
     */
    private fun stored(): List<Map<String, Any?>> {
        val t = messages.get()
        Host.waitFor { t.isComplete }
        return t.result!!.documents.map { it.data!! }
    }

    @Test
    fun textsAreSentAndTheTrainersReplyShown() {
        val (_, chat) = openChat()
        // Nothing to scroll down to: the scroll-down button shows only once the list is scrolled back.
        val scrollDown = chat.requireView().findViewById<View>(R.id.fabScrollDown)
        // An empty list has nothing to scroll back from.
        assertFalse(scrollDown.isShown)
        send(chat, "Morning coach")
        // The list is later expected to show this text trimmed.
        send(chat, "  Legs are sore  ")
        // A message of spaces only is expected to be dropped: three messages are stored below, the
        // two texts and the reply.
        send(chat, "   ")
        // The trainer's reply is written straight into the messages collection under another
        // author.
        messages.add(mapOf("authorId" to "coach-maya", "body" to "Rest today", "type" to "text", "timestamp" to Date()))
        val list = chat.requireView().findViewById<RecyclerView>(R.id.rvChat)
        Host.waitFor { texts(list).containsAll(listOf("Morning coach", "Legs are sore", "Rest today")) }
        assertEquals(3, stored().size)
        assertFalse(scrollDown.isShown)
        Host.tap(chat.requireView().findViewById(R.id.ivBack))
        // Waits until the back tap has removed the chat.
        Host.waitFor { !chat.isAdded }
        // The profile snapshot's delayed display, due a second after the chat opened, finds the chat closed and passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    // The chat is added over Home, which stays shown beneath: a finger on its empty lower part stays in it.
    @Test
    fun fingersOnTheChatStayInIt() {
        val (home, chat) = openChat()
        val send = chat.requireView().findViewById<View>(R.id.ivSend)
        // The tap lands three send-icon widths right of that icon's drawn left edge, past the icon
        // itself.
        Host.tap(send, send.width * 3f)
        // No activity started means the touch did not reach Home's controls underneath.
        assertEquals(null, shadowOf(home).nextStartedActivity)
        assertTrue(chat.isResumed && home.supportFragmentManager.findFragmentById(R.id.fl_content) == chat)
    }

    // What a gallery or file picker hands back: content uris of files with a display name and size.
    class Picked : ContentProvider() {
        override fun onCreate() = true
        /**
         * Each uri names a file of the same name in the cache directory.
         */
        private fun file(uri: Uri) = File(RuntimeEnvironment.getApplication().cacheDir, uri.lastPathSegment!!)
        /**
         * Type by extension: .pdf gives application/pdf, any other name image/jpeg.
         */
        override fun getType(uri: Uri) = if (uri.lastPathSegment!!.endsWith(".pdf")) "application/pdf" else "image/jpeg"
        /**
         * One row with the name and byte length, whatever projection or selection is asked for.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(uri.lastPathSegment, file(uri).length())) }
        /**
         * Nothing can be written through this provider.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    // The attachment icon opens the sheet; each choice (cancel too) closes it again.
    private fun sheet(chat: ChatFragment, item: Int) {
        Host.tap(chat.requireView().findViewById<View>(R.id.ivAttachment))
        settle(chat, BottomSheetBehavior.STATE_EXPANDED)
        Host.tap(chat.requireView().findViewById<View>(item))
        settle(chat, BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * Each round advances the clock 100 ms so the sheet's animation can finish; Host.waitFor gives
     * up after 30 s.
     */
    private fun settle(chat: ChatFragment, state: Int) = Host.waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        chat.bottomSheetBehavior.state == state
    }

    private fun pick(home: Activity, chat: ChatFragment, item: Int, name: String) {
        sheet(chat, item)
        // The activity the sheet choice started for a result, whose intent the answer is matched
        // to.
        val chooser = shadowOf(home).nextStartedActivityForResult
        val uri = Uri.parse("content://picked/$name")
        // Opening the uri reads the cache file of that name.
        shadowOf(home.contentResolver).registerInputStreamSupplier(uri) { File(home.cacheDir, name).inputStream() }
        // Answers that request with RESULT_OK and the uri as its data.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
        Host.idle()
    }

    @Test
    fun anImageAndAPdfAreSentAndUploaded() {
        val app = RuntimeEnvironment.getApplication()
        // Uploaded files land under this directory, which the last check walks.
        val storage = File(app.cacheDir, "storage").also { FirebaseStorage.setRootDirectory(it) }
        // Registered under the authority picked, the one the uris in pick use.
        Robolectric.setupContentProvider(Picked::class.java, "picked")
        File(app.cacheDir, "squat.jpg").outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // A small text file whose name ends in .pdf.
        File(app.cacheDir, "plan.pdf").writeText("%PDF-1.4 meal plan")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (home, chat) = openChat()
        // Opening and cancelling the sheet first checks that cancel hides it too.
        sheet(chat, R.id.lyCancel)

        // The preview's X, reached once the picture is loaded, closes it and sends nothing.
        val preview = { home.supportFragmentManager.findFragmentById(R.id.fl_content) as? ImagePreviewFragment }
        pick(home, chat, R.id.lyGallery, "squat.jpg")
        // Host.idle inside the check lets image loading post its results.
        Host.waitFor { Host.idle(); preview()?.view?.findViewById<ImageView>(R.id.ivImagePreview)?.drawable != null }
        val cancel = preview()!!.requireView().findViewById<View>(R.id.ivCancel)
        // The X must be drawn whole before it is tapped.
        assertTrue(Host.whole(cancel))
        Host.tap(cancel)
        Host.waitFor { preview() == null }
        // Cancelling sent nothing.
        assertEquals(0, stored().size)
        pick(home, chat, R.id.lyGallery, "squat.jpg")
        Host.waitFor { preview() != null }
        // The tick sends the image.
        Host.tap(preview()!!.requireView().findViewById<View>(R.id.ivDone))
        // The PDF's preview shows its file type; its tick sends it.
        pick(home, chat, R.id.lyFile, "plan.pdf")
        Host.waitFor { Host.idle(); preview()?.view?.findViewById<ImageView>(R.id.ivImagePreview)?.drawable != null }
        // Only the image is stored so far; the PDF is still in its preview.
        assertEquals(1, stored().size)
        Host.tap(preview()!!.requireView().findViewById<View>(R.id.ivDone))
        Host.waitFor { stored().size == 2 }
        // Maps each message type to its upload identifier, read from media for the image and from
        // attachment for the PDF.
        val sent = stored().associate { it["type"] to ((it["media"] ?: it["attachment"]) as Map<*, *>)["identifier"] as String }
        val list = chat.requireView().findViewById<RecyclerView>(R.id.rvChat)
        Host.waitFor { texts(list).contains("plan.pdf") }
        // Scrolls so the image row is bound and its picture view exists.
        list.scrollToPosition(1)
        Host.waitFor { list.findViewById<View>(R.id.ivMessage) != null }

        val services = mutableListOf<Intent>()
        // Two upload services are expected, one per file; each started intent is taken once.
        Host.waitFor { shadowOf(app).nextStartedService?.let { services.add(it) }; services.size == 2 }
        // Each service is created and handed its intent with start ID 0 or 1.
        services.forEachIndexed { i, it -> Robolectric.buildService(UploadService::class.java, it).create().startCommand(0, i) }
        // Stored files are named by the identifiers the messages carry.
        Host.waitFor { storage.walk().map { it.name }.toSet().containsAll(sent.values) }
        // The image is stored with type image and the PDF with type attachment.
        assertEquals(setOf("image", "attachment"), sent.keys)
    }

    @Test
    fun aTrainersPhotoBindsInTheList() {
        val (_, chat) = openChat()
        // A finished upload with an empty imageData and a 0.75 aspect.
        messages.add(mapOf("authorId" to "coach-maya", "type" to "image", "timestamp" to Date(),
            "media" to mapOf("identifier" to "form-check.jpg", "aspect" to 0.75, "completed" to true, "imageData" to "")))
        val list = chat.requireView().findViewById<RecyclerView>(R.id.rvChat)
        // The row's picture view appears once the row binds; its time text is then checked.
        Host.waitFor { list.findViewById<View>(R.id.ivMessage) != null }
        assertTrue(list.findViewById<TextView>(R.id.tvMessageTime).text.isNotEmpty())
    }

    // The backend lists a reply, then counts it into the profile; the open chat marks it read in the user's read_count.
    @Test
    fun aTrainersReplyIsMarkedRead() {
        val (_, chat) = openChat()
        messages.add(mapOf("authorId" to "coach-maya", "body" to "Rest today", "type" to "text", "timestamp" to Date()))
        Host.waitFor { texts(chat.requireView().findViewById(R.id.rvChat)).contains("Rest today") }
        // The counts added after a reply: one message in total, last written by the trainer.
        profile.update(mapOf("total_messages" to 1, "last_message_authorId" to "coach-maya"))
        Host.waitFor {
            // A second per round gives delayed work in the open chat time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val t = profile.get()
            Host.waitFor { t.isComplete }
            // read_count sits under the user's key; Firestore returns whole numbers as Long, hence
            // 1L.
            t.result!!.get("uid-alex.read_count") == 1L
        }
    }
}
