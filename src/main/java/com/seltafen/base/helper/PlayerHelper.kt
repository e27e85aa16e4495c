package com.seltafen.base.helper

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/**
 * An ExoPlayer shown in the given PlayerView. loader(url, listener) prepares the video and
 * reports its states to the listener; the screen stays on while it plays.
 */
class PlayerHelper(private val view: PlayerView, muted: Boolean) {

    private val player = SimpleExoPlayer.Builder(view.context).build().also { view.player = it }

    var muted: Boolean = muted
        set(value) {
            field = value
            player.volume = if (value) 0f else 1f
        }

    val position: Long
        get() = player.currentPosition

    val loader: (String, Player.EventListener) -> Unit = { url, listener ->
        player.addListener(listener)
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
    }

    init {
        this.muted = muted
    }

    fun play() = player.play()

    fun pause() = player.pause()

    fun seekTo(positionMs: Long) = player.seekTo(positionMs)

    // Called on each playback state change.
    fun onStateChanged() {
        view.keepScreenOn = player.isPlaying
    }

    fun removeListener(listener: Player.EventListener) = player.removeListener(listener)

    fun release() {
        player.release()
        view.player = null
    }

    // The calls of PlayerHelper_LifecycleAdapter.
    fun pausePlayer() = pause()
    fun startPlayer() = play()
    fun stopPlayer() = player.stop()
    fun releasePlayer() = release()
}
