/*
 * Gives every YouTubePlayerListener callback an empty body, so a subclass overrides only the
 * events it needs. BaseASPlayerFragment uses it as the base of an anonymous listener that handles
 * ready, state, error, current-second and duration events.
 */
package com.seltafen.fitness.ui.workout

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener

/**
 * Declared open so anonymous objects can extend it. Calling super on any of these methods does
 * nothing.
 */
open class ASYoutubePlayerListener : YouTubePlayerListener {

	override fun onApiChange(youTubePlayer: YouTubePlayer) {

	}

	override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {

	}

	override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {

	}

	override fun onPlaybackQualityChange(
		youTubePlayer: YouTubePlayer, playbackQuality: PlaybackQuality) {
	}

	override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlaybackRate) {
	}

	override fun onReady(youTubePlayer: YouTubePlayer) {
	}

	override fun onStateChange(youTubePlayer: YouTubePlayer, state: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState) {
	}

	override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
	}

	override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
	}

	override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {
	}
}
