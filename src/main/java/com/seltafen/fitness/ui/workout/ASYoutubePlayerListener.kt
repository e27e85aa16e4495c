package com.seltafen.fitness.ui.workout

import i.h.a.i.a.a_2
import i.h.a.i.a.b
import i.h.a.i.a.c
import i.h.a.i.a.e
import i.h.a.i.a.g.d

open class ASYoutubePlayerListener : d {

	override fun onApiChange(youTubePlayer: e) {

	}

	override fun onCurrentSecond(youTubePlayer: e, second: Float) {

	}

	override fun onError(youTubePlayer: e, error: c) {

	}

	override fun onPlaybackQualityChange(
		youTubePlayer: e, playbackQuality: a_2) {
	}

	override fun onPlaybackRateChange(youTubePlayer: e, playbackRate: b) {
	}

	override fun onReady(youTubePlayer: e) {
	}

	override fun onStateChange(youTubePlayer: e, state: i.h.a.i.a.d) {
	}

	override fun onVideoDuration(youTubePlayer: e, duration: Float) {
	}

	override fun onVideoId(youTubePlayer: e, videoId: String) {
	}

	override fun onVideoLoadedFraction(youTubePlayer: e, loadedFraction: Float) {
	}
}
