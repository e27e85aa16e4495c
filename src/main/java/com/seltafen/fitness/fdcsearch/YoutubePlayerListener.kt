/*
 * Forwards YouTube player events to a RecipeFragment, passing along the video id it was built with
 * when the player is ready.
 */
package com.seltafen.fitness.fdcsearch

import com.seltafen.fitness.ui.workout.ASYoutubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

class YoutubePlayerListener internal constructor(
    private val videoId: String,
    private val fragment: RecipeFragment,
) : ASYoutubePlayerListener() {

    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        // The base handler runs before the fragment is told of the error.
        super.onError(youTubePlayer, error)

        fragment.onYTPlayerError(youTubePlayer, error)
    }

    /**
     * Unlike the other overrides, this skips the superclass handler and hands the fragment this
     * listener's videoId.
     */
    override fun onReady(youTubePlayer: YouTubePlayer) {
        fragment.onYTPlayerReady(videoId, youTubePlayer)
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        super.onStateChange(youTubePlayer, state)
        // ENDED goes only to onVideoComplete; every other state reaches onYTPlayerStateChange, so
        // the general handler never sees ENDED.
        if (state == PlayerConstants.PlayerState.ENDED) {
            fragment.onVideoComplete()
        } else {
            fragment.onYTPlayerStateChange(youTubePlayer, state)
        }
    }
}
