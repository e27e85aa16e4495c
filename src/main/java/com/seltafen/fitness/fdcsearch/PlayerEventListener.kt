package com.seltafen.fitness.fdcsearch

import com.seltafen.fitness.ui.workout.ASYoutubePlayerListener

internal class PlayerEventListener(private val videoId: String, private val fragment: SupplementDetailsFragment) : ASYoutubePlayerListener() {

    override fun onError(youTubePlayer: i.h.a.i.a.e, error: i.h.a.i.a.c) {
        super.onError(youTubePlayer, error)
        fragment.handleYoutubeError(youTubePlayer, error)
    }

    override fun onReady(youTubePlayer: i.h.a.i.a.e) {
        fragment.handleYoutubeReady(videoId, youTubePlayer)
    }

    override fun onStateChange(youTubePlayer: i.h.a.i.a.e, state: i.h.a.i.a.d) {
        super.onStateChange(youTubePlayer, state)
        if (state == i.h.a.i.a.d.ENDED) {
            fragment.handleVideoEnd()
        } else {
            fragment.handleYoutubeState(youTubePlayer, state)
        }

    }

}
