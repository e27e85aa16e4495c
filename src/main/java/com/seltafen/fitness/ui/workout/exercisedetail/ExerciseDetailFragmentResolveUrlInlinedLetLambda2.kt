package com.seltafen.fitness.ui.workout.exercisedetail

import com.seltafen.fitness.ui.workout.ASYoutubePlayerListener
import i.h.a.i.a.c
import i.h.a.i.a.d
import i.h.a.i.a.e

class ExerciseDetailFragmentResolveUrlInlinedLetLambda2 internal constructor(
    private val url: String,
    private val fragment: ExerciseDetailFragment
) :
    ASYoutubePlayerListener() {
    override fun onError(youTubePlayer: e, error: c) {
        super.onError(youTubePlayer, error)
        fragment.onYTPlayerError(youTubePlayer,error)
    }

    override fun onReady(youTubePlayer: e) {
        fragment.onYTPlayerReady(url, youTubePlayer)
    }

    override fun onStateChange(youTubePlayer: e, state: d) {
        super.onStateChange(youTubePlayer, state)
        if (state == d.ENDED) {
            fragment.onVideoComplete()
        }else {
            fragment.onYTPlayerStateChange(youTubePlayer,state)
        }
    }
}
