/*
 * Wraps Android TextToSpeech. The engine is created with an init listener that, on success,
 * attaches a progress listener and selects US English. Utterance start, done and error events set
 * a speaking flag and post it to speakingLiveData. speak replaces whatever is queued, and release
 * shuts the engine down.
 */
package com.seltafen.fitness.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.lifecycle.MutableLiveData
import util.log.Logger
import java.util.Locale
import kotlin.random.Random

class SpeechManager(context: Context) {

    private var speaking = false
    /**
     * Zero until initialization succeeds, and afterwards the result code from setLanguage.
     */
    private var languageResult = 0

    /**
     * Declared above tts because properties initialize in order; declared later, it would be null
     * when the TextToSpeech constructor receives it.
     */
    private val initListener = TextToSpeech.OnInitListener { status ->
        Logger.debug("TextToSpeech.OnInitListener $status")
        if (status == TextToSpeech.SUCCESS) {
            tts.setOnUtteranceProgressListener(progressListener)

            languageResult = tts.setLanguage(Locale.US)
            Logger.debug("TextToSpeech Language Result $languageResult")
        }
    }

    /**
     * Done and error both clear the flag, so a failed utterance does not leave the state stuck at
     * speaking.
     */
    private val progressListener = object : UtteranceProgressListener() {
        override fun onDone(utteranceId: String?) {
            Logger.debug("TTS UtteranceProgress onDone $utteranceId")
            speaking = false
            postSpeakingState()
        }

        override fun onError(utteranceId: String?) {
            Logger.debug("TTS UtteranceProgress onError $utteranceId")
            speaking = false
            postSpeakingState()
        }

        override fun onStart(utteranceId: String?) {
            Logger.debug("TTS UtteranceProgress onStart $utteranceId")
            speaking = true
            postSpeakingState()
        }
    }

    val speakingLiveData = MutableLiveData<Boolean>()

    private val tts: TextToSpeech = TextToSpeech(context, initListener)

    /**
     * Reflects only the last progress event, and is false before any utterance starts.
     */
    fun isSpeaking(): Boolean = speaking

    /**
     * postValue can be called from any thread, so progress events need not arrive on the main
     * thread.
     */
    private fun postSpeakingState() {
        speakingLiveData.postValue(speaking)
    }

    fun release() {
        tts.shutdown()
    }

    fun speak(text: String) {
        // QUEUE_FLUSH drops any current or pending utterance. A random integer serves as the
        // utterance id; ids may repeat, but the listener only logs them.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, Random.nextInt().toString())
    }
}
