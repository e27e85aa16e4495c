/*
 * Plays a workout video either through a PlayerHelper built on an ExoPlayer PlayerView or through
 * a YouTube player view, and shares LiveWorkoutViewModel through Koin's sharedViewModel.
 * resolveUrl chooses the backend from the URL text, and Vimeo links go through a config lookup
 * before reaching onPlayableUrl. The play, pause, seek and mute controls act on both backends at
 * once, and the YouTube side is skipped while ytPlayer is null. Subclasses supply the views and
 * the view model, and they receive completion, state, error and progress callbacks. liveViewModel
 * must be assigned in viewInitialization before playerHelper is first read.
 */
package com.seltafen.fitness.ui.workout

import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import app.data.Resource
import app.core.prefs.AppPreferences
import com.seltafen.base.helper.PlaybackProgress
import com.seltafen.base.helper.PlayerHelper
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.data.vimeo.VimeoConfig
import app.core.base.BaseViewModelFragment as BaseFragment
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.Player
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class BaseASPlayerFragment : BaseFragment<LiveWorkoutViewModel>() {

	/**
	 * Assigned in viewInitialization from getLiveWorkoutViewModel. Reading it before then throws.
	 */
	lateinit var liveViewModel: LiveWorkoutViewModel

	override val viewModel by sharedViewModel<LiveWorkoutViewModel>()

	val appPreference: AppPreferences by inject()

	private var markVideoComplete = false

	/**
	 * Built on first access from playerView() and liveViewModel.videoMute, so that access must
	 * come after viewInitialization.
	 */
	protected val playerHelper by lazy {
		PlayerHelper(playerView(), liveViewModel.videoMute)
	}

	protected abstract fun playerView(): PlayerView

	protected abstract fun ytPlayerView(): YouTubePlayerView

	/**
	 * Each call in this class uses ?. on it, so YouTube commands are skipped until a subclass
	 * assigns a player.
	 */
	protected var ytPlayer: YouTubePlayer? = null

	private val playerEventListener = PlayerEventListener()

	/**
	 * One mutable instance is updated in place by the YouTube listener and passed on each time, so
	 * holders of it see later values too.
	 */
	protected val ytPlaybackProgress = PlaybackProgress(0, 0, 0)

	protected abstract fun getLiveWorkoutViewModel(): LiveWorkoutViewModel

	override fun viewInitialization(view: View) {
		super.viewInitialization(view)
		liveViewModel = getLiveWorkoutViewModel()
	}

	/**
	 * Releases the helper, then removes the listener. If playerHelper was never read, this line
	 * builds it, which needs liveViewModel.
	 */
	override fun onDestroy() {
		super.onDestroy()
		playerHelper.release()
		playerHelper.removeListener(playerEventListener)
	}

	open fun onPlayableUrl(url: String) {
		playerHelper.loader(url, playerEventListener)
	}

	protected abstract fun onPlayerStateChange(playWhenReady: Boolean, playbackState: Int)

	protected abstract fun onVideoComplete()

	/**
	 * The Exo side seeks in milliseconds relative to its current position. The YouTube side uses
	 * the last reported whole second, floored at 0: at second 7, rewinding 10 seeks to 0, not -3.
	 */
	open fun rewind(timeInSecond:Long=10) {
		playerHelper.seekTo(playerHelper.position - (timeInSecond * 1000))
		ytPlayer?.seekTo(maxOf(0, ytPlaybackProgress.currentSecond.toInt() - timeInSecond).toFloat())
	}

	open fun forward(timeInSecond:Long=10) {
		playerHelper.seekTo(playerHelper.position + (timeInSecond * 1000))
		ytPlayer?.seekTo(maxOf(0, ytPlaybackProgress.currentSecond.toInt() + timeInSecond).toFloat())
	}

	/**
	 * time is in seconds. It is multiplied by 1000 for the helper and passed to YouTube with a
	 * floor of 0.
	 */
	open fun seekTo(time: Long) {
		playerHelper.seekTo(time * 1000)
		ytPlayer?.seekTo(maxOf(0, time).toFloat())
	}

	protected fun playerState() {
		// Pauses while the pause flag is true or speech is playing. A null flag counts as not
		// paused.
		if (liveViewModel.pauseListener.getValue() == true || liveViewModel.isUttering()) pause()
		else play()
	}

	protected fun pause() {
		ytPlayer?.pause()
		playerHelper.pause()
	}

	protected fun play() {
		ytPlayer?.play()
		playerHelper.play()
	}

	protected fun mute(mute: Boolean?) {
		if (mute == true) {
			ytPlayer?.mute()
		} else {
			ytPlayer?.unMute()
		}
		// A null mute is treated as false for both backends.
		playerHelper.muted = mute == true
	}

	/**
	 * Checks run in order: vimeo, youtube, .gif, then anything else. A URL containing both "vimeo"
	 * and "youtube" takes the Vimeo path.
	 */
	protected fun resolveUrl(url: String) {
		if (url.contains("vimeo")) {
			val vimeo = Uri.parse(url)

			// The last path segment is the id, so a path ending in /12345 gives "12345". With no
			// segment, nothing happens.
			vimeo?.lastPathSegment?.let { id ->
				liveViewModel.getVimeoConfig(id).observe(viewLifecycleOwner, object : Observer<Resource<VimeoConfig>> {
					override fun onChanged(resource: Resource<VimeoConfig>) {
						if (resource.isSuccessful) {
							resource.data?.getPlayableLink()?.let { onPlayableUrl(it) }
						} else {
							onVimeoFailed()
						}
					}
				})
			}
		} else if (url.contains("youtube")) {
			val youtube = url
			// Takes the text after the first "v=" up to the next "&", so "watch?v=abc&t=5" gives
			// "abc". Without "v=" the id is null and no player is set up.
			var videoId = youtube.split("v=").getOrNull(1)?.substringBefore("&")

			videoId?.let { id ->
				ViewUtils.setVisible(false, playerView())
				ViewUtils.setVisible(true, ytPlayerView())
				// Lets the YouTube view follow the fragment's view lifecycle.
				viewLifecycleOwner.lifecycle.addObserver(ytPlayerView())

				ytPlayerView().addYouTubePlayerListener(object : ASYoutubePlayerListener() {

					override fun onReady(youTubePlayer: YouTubePlayer) {
						this@BaseASPlayerFragment.onYTPlayerReady(id, youTubePlayer)
					}

					override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
						super.onStateChange(youTubePlayer, state)
						// ENDED goes only to onVideoComplete, so onYTPlayerStateChange never
						// receives it. The Exo listener below forwards the ended state to both.
						if (state == PlayerState.ENDED) {
							onVideoComplete()
						} else {
							this@BaseASPlayerFragment.onYTPlayerStateChange(youTubePlayer, state)
						}
					}

					override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
						super.onError(youTubePlayer, error)
						this@BaseASPlayerFragment.onYTPlayerError(youTubePlayer, error)
					}

					override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
						super.onCurrentSecond(youTubePlayer, second)
						// Fractions are dropped, so 12.9 seconds is stored as 12.
						ytPlaybackProgress.currentSecond = second.toLong()
						onYTPlaybackProgress(ytPlaybackProgress)
					}

					override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
						super.onVideoDuration(youTubePlayer, duration)
						ytPlaybackProgress.videoDuration = duration.toLong()
						onYTPlaybackProgress(ytPlaybackProgress)
					}
				})
			}
		} else if (url.endsWith(".gif")) {
			setUpGif(url)
		} else {
			onPlayableUrl(url)
		}
	}

	open fun onVimeoFailed() {
	}

	open fun setUpGif(gifUrl: String) {

	}

	protected abstract fun onYTPlayerError(youTubePlayer: YouTubePlayer, error: PlayerError)

	protected abstract fun onYTPlayerStateChange(youTubePlayer: YouTubePlayer, state: PlayerState)

	protected abstract fun onYTPlayerReady(videoId: String, youTubePlayer: YouTubePlayer)

	open fun onYTPlaybackProgress(playbackProgress: PlaybackProgress) {

	}

	private inner class PlayerEventListener : Player.EventListener {

		/**
		 * Calls onVideoComplete first, then still passes the ended state on to
		 * onPlayerStateChange.
		 */
		override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
			// 4 is the player's ended state
			if (playbackState == 4) {
				onVideoComplete()
			}
			onPlayerStateChange(playWhenReady, playbackState)
		}
	}
}
