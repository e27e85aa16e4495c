/*
 * Relays YouTube player callbacks to an ExerciseDetailFragment and hands over the url fixed at
 * construction once the player is ready. Errors and state changes go to the
 * ASYoutubePlayerListener base first and then to the fragment. An ENDED state is sent to
 * onVideoComplete instead of onYTPlayerStateChange, so the fragment's state handler never receives
 * ENDED.
 */
package com.seltafen.fitness.ui.workout.exercisedetail

import com.seltafen.fitness.ui.workout.ASYoutubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

class ExerciseYouTubePlayerListener internal constructor(
    private val url: String,
    private val fragment: ExerciseDetailFragment
) :
    ASYoutubePlayerListener() {
    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
        super.onError(youTubePlayer, error)
        fragment.onYTPlayerError(youTubePlayer,error)
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        fragment.onYTPlayerReady(url, youTubePlayer)
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        super.onStateChange(youTubePlayer, state)
        if (state == PlayerState.ENDED) {
            fragment.onVideoComplete()
        }else {
            fragment.onYTPlayerStateChange(youTubePlayer,state)
        }
    }
}
