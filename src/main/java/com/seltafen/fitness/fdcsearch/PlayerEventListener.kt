/*
 * Sends YouTube player callbacks on to a SupplementDetailsFragment. The video id is fixed at
 * construction, so onReady can hand it to the fragment along with the player. Errors and state
 * changes run the base listener's handling first and then reach the fragment, while onReady skips
 * the base call.
 */
package com.seltafen.fitness.fdcsearch

import com.seltafen.fitness.ui.workout.ASYoutubePlayerListener

internal class PlayerEventListener(private val videoId: String, private val fragment: SupplementDetailsFragment) : ASYoutubePlayerListener() {

    override fun onError(youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer, error: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError) {
        super.onError(youTubePlayer, error)
        fragment.onYTPlayerError(youTubePlayer, error)
    }

    override fun onReady(youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer) {
        fragment.onYTPlayerReady(videoId, youTubePlayer)
    }

    override fun onStateChange(youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer, state: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState) {
        super.onStateChange(youTubePlayer, state)
        // An ENDED state goes only to onVideoComplete, so onYTPlayerStateChange never receives the
        // end of playback.
        if (state == com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState.ENDED) {
            fragment.onVideoComplete()
        } else {
            fragment.onYTPlayerStateChange(youTubePlayer, state)
        }

    }

}
