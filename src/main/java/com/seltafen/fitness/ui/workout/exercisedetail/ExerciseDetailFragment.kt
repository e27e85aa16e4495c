/*
 * Shows the detail screen for one exercise. It reads a Firestore document path from the fragment
 * arguments, asks the view model to fetch the exercise, and fills in the title, description,
 * muscle groups, equipment and instruction list once a successful result arrives. Media is chosen
 * by content type and URL: GIFs load through Glide, Vimeo links are resolved to a playable link
 * through the view model, YouTube links play in a YouTubePlayerView, and other URLs go to
 * PlayerHelper. play, pause and seekTo act on whichever of the two players exists, and the
 * lifecycle callbacks pause and resume them.
 */
package com.seltafen.fitness.ui.workout.exercisedetail

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.helper.PlayerHelper
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import app.core.base.BaseViewModelFragment as BaseFragment
import com.seltafen.fitness.ui.workout.exercisedetail.adapter.ExerciseInstructionAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import com.google.firebase.firestore.DocumentReference
import com.pdora.app.R
import app.data.Resource
import app.exercise.detail.ExerciseDetailData
import app.exercise.detail2.ExerciseViewModel
import app.model.MediaType
import app.util.ContextUtils
import app.util.loadImage as loadImageUrl
import app.util.toggleVisibility
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.max

class ExerciseDetailFragment : BaseFragment<ExerciseViewModel>() {
    override val viewModel: ExerciseViewModel by viewModel()
    /**
     * Kept as a field so the same instance handed to the loader can later be passed to
     * removeListener in onDestroy.
     */
    private val playerEventListener = PlayerEventListener()
    /**
     * Stays null until setUpVideo runs, so every use goes through a safe call and does nothing
     * before then.
     */
    private var playerHelper: PlayerHelper? = null
    /**
     * Set to true only when the exercise has no content URL; statusBarColor reads it to pick white
     * instead of black.
     */
    private var isThemeLight = false
    /**
     * Assigned only once the YouTube player reports ready, so play, pause and seekTo skip YouTube
     * until then.
     */
    private var ytPlayer: YouTubePlayer? = null
    /**
     * This is an instance property rather than a constant, so newInstance must build the fragment
     * first in order to read the key.
     */
    val exerciseRefPath = "exerciseRefPath"
    private var markVideoComplete: Boolean = false
    /**
     * Assigned only when the instruction list is non-empty; reading it in any other case would
     * throw.
     */
    private lateinit var rvAdapter: ExerciseInstructionAdapter

    companion object {
        /**
         * Only the document path string is stored; viewInitialization reads it back and passes it
         * to fetchExercise.
         */
        fun newInstance(exerciseRef: DocumentReference): ExerciseDetailFragment {
            val fragment = ExerciseDetailFragment()
            val bundle = Bundle()
            bundle.putString(fragment.exerciseRefPath, exerciseRef.getPath())
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * If either the helper or its loader is null, the URL is silently dropped and the progress bar
     * stays as it was.
     */
    private fun onPlayableUrl(url: String) {
        playerHelper?.loader?.invoke(url, playerEventListener)
    }

    /**
     * Maps ExoPlayer states onto the progress bar and error text. READY hides the spinner and
     * starts playback, BUFFERING shows it, and IDLE swaps it for the error text. ENDED is handled
     * by the listener before this method is called.
     */
    private fun onPlayerStateChange(playWhenReady: Boolean, playbackState: Int) {
        playerHelper?.onStateChanged()
        when (playbackState) {
            Player.STATE_READY -> {
                ViewUtils.setVisible(false, requireView().findViewById(ViewIds.progressBar))
                play()
            }
            Player.STATE_BUFFERING -> {
                ViewUtils.setVisible(true, requireView().findViewById(ViewIds.progressBar))
            }
            Player.STATE_IDLE -> {
                ViewUtils.setVisible(false, requireView().findViewById(ViewIds.progressBar))
                ViewUtils.setVisible(true, requireView().findViewById(ViewIds.errorText))
            }
        }
    }

    private inner class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Handling ENDED first restarts the clip, so ExoPlayer media loops continuously.
            if (playbackState == Player.STATE_ENDED) {
                onVideoComplete()
            }
            onPlayerStateChange(playWhenReady, playbackState)
        }
    }

    internal fun onVideoComplete() {
        // seekTo(0) resets both players before play resumes them, which gives the looping
        // behaviour.
        seekTo(0)
        play()
    }

    internal fun onYTPlayerError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        // Only the spinner is hidden here; unlike the ExoPlayer IDLE path, no error text is shown.
        ViewUtils.setVisible(false, requireView().findViewById(ViewIds.progressBar))
    }

    internal fun onYTPlayerReady(videoId: String, youTubePlayer: YouTubePlayer) {
        ViewUtils.setVisible(false, requireView().findViewById(ViewIds.progressBar))
        ytPlayer = youTubePlayer
        // cueVideo loads the video without starting it. The resulting VIDEO_CUED state is what
        // triggers play in onYTPlayerStateChange.
        ytPlayer?.cueVideo(videoId, 0f)
        // Replaces the default controls with a DefaultPlayerUiController whose YouTube button is
        // hidden.
        requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView).let { it.setCustomPlayerUi(DefaultPlayerUiController(it, youTubePlayer).apply { showYouTubeButton(false) }.rootView) }
    }

    internal fun onYTPlayerStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView).apply {
            // Any state other than cued, buffering or playing leaves the UI unchanged.
            when (state) {
                PlayerConstants.PlayerState.VIDEO_CUED -> {
                    play()
                }
                PlayerConstants.PlayerState.BUFFERING -> {
                    ViewUtils.setVisible(true, requireView().findViewById(ViewIds.progressBar))
                }
                PlayerConstants.PlayerState.PLAYING -> {
                    ViewUtils.setVisible(false, requireView().findViewById(ViewIds.progressBar))
                }
                else -> {
                }
            }
        }
    }


    private fun pause() {
        ytPlayer?.pause()
        playerHelper?.pause()
    }

    private fun play() {
        ytPlayer?.play()
        playerHelper?.play()
    }

    private fun resolveUrl(url: String) {
        // URLs are dispatched by plain substring checks in this order: vimeo, youtube, a .gif
        // suffix, and then anything else goes straight to the player. A URL that contains "vimeo"
        // is therefore never treated as YouTube.
        if (url.contains("vimeo")) {
            val mediaId = Uri.parse(url)?.lastPathSegment ?: return
            viewModel.getVimeoConfig(mediaId).observe(viewLifecycleOwner) {
                if (it.isSuccessful) {
                    // A successful response without a playable link returns from the observer, so
                    // nothing is played.
                    onPlayableUrl(it.data?.getPlayableLink() ?: return@observe)
                } else {
                    ViewUtils.setVisible(false, requireView().findViewById(ViewIds.progressBar))
                }
            }

        } else if (url.contains("youtube")) {
            // For ".../watch?v=abc&t=10", splitting on "v=" gives "abc&t=10", and cutting at "&"
            // leaves "abc". A URL without "v=" returns early, and the ExoPlayer view stays
            // visible.
            val videoId = url.split("v=").getOrNull(1)?.substringBefore("&") ?: return
            ViewUtils.setVisible(false, requireView().findViewById(ViewIds.pvVideoPlayer))
            ViewUtils.setVisible(true, requireView().findViewById(ViewIds.youtubePlayerView))
            // Registers the player view as an observer of the view lifecycle so it receives that
            // lifecycle's events.
            viewLifecycleOwner.lifecycle.addObserver(requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView))
            // The listener is given the video id and this fragment.
            requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView)
                .addYouTubePlayerListener(ExerciseYouTubePlayerListener(videoId, this))
        } else if (url.endsWith(".gif")) {
            setUpGif(url)
        } else {
            onPlayableUrl(url)
        }

    }


    private fun setUpGif(url: String) {
        // Both video surfaces are hidden, and the GIF view and spinner are shown until Glide
        // reports success or failure.
        ViewUtils.setVisible(
            false,
            requireView().findViewById(ViewIds.pvVideoPlayer),
            requireView().findViewById(ViewIds.youtubePlayerView)
        )
        ViewUtils.setVisible(
            true,
            requireView().findViewById(ViewIds.gifImage),
            requireView().findViewById(ViewIds.progressBar),
        )
        // Loads the url as an animated GIF
        Glide.with(this)
            .asGif()
            .load(url)
            .listener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ViewUtils.setVisible(false, requireView().findViewById(ViewIds.progressBar))
                    ViewUtils.setVisible(true, requireView().findViewById(ViewIds.errorText))
                    // Returning false leaves Glide's own handling of the target in place; the
                    // listener only updates the spinner and error text.
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    ViewUtils.setVisible(false, requireView().findViewById(ViewIds.progressBar))
                    // As in the failure case, returning false lets Glide set the loaded GIF on the
                    // image view itself.
                    return false

                }
            })
            .into(requireView().findViewById<AppCompatImageView>(ViewIds.gifImage))
    }


    private fun setUpVideo(url: String?) {
        // A null URL leaves the spinner and player untouched.
        url ?: return
        ViewUtils.setVisible(true, requireView().findViewById(ViewIds.progressBar))
        val view = requireView().findViewById<PlayerView>(ViewIds.pvVideoPlayer)
        // Any previous helper is released before a new one replaces it, so only one ExoPlayer
        // instance is kept.
        playerHelper?.release()
        playerHelper =
            PlayerHelper(view, false)
        resolveUrl(url)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Both calls go to the same helper instance, releasing it and then detaching the shared
        // listener.
        playerHelper?.release()
        playerHelper?.removeListener(playerEventListener)
    }

    override fun onPause() {
        pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The bars are re-applied on every resume, and playback continues on whichever player
        // exists.
        initStatusAndNavigationBar()
        play()
    }

    fun seekTo(seekPos: Long) {
        // seekPos is multiplied by 1000 for PlayerHelper, so 5 becomes 5000, while the YouTube
        // player receives 5f. Only the YouTube value is clamped at zero.
        playerHelper?.seekTo(seekPos * 1000)
        ytPlayer?.seekTo(max(0L, seekPos).toFloat())
    }


    override fun statusBarColor(): Int {
        return if (isThemeLight) R.color.white else R.color.black
    }



    fun updateData(exerciseDetailData: ExerciseDetailData) {
        // Any non-empty content URL gives the dark theme, even when the content type is missing or
        // unmatched, in which case no media is shown.
        if (!exerciseDetailData.content_url.isNullOrEmpty()) {
            if (exerciseDetailData.contentType?.isNotEmpty() == true) {
                when (exerciseDetailData.contentType) {
                    MediaType.IMAGE.value -> {
                        // A static image loads from media_url rather than content_url; only a GIF
                        // uses content_url.
                        if (exerciseDetailData.content_url?.endsWith(".gif") == true) {
                            exerciseDetailData.content_url?.let { setUpGif(it) }
                        } else {
                            val view = requireView().findViewById<AppCompatImageView>(ViewIds.exerciseImage)
                            view.loadImageUrl(exerciseDetailData.media_url)
                        }
                    }
                    "vimeo",
                    "youtube",
                    "link",
                    "video",
                    "image" -> {
                        setUpVideo(exerciseDetailData.content_url)
                    }
                }
            }
            isThemeLight = false
        } else {
            // With no media, the player is hidden, the back button is tinted charcoal and the
            // background is removed.
            ViewUtils.setVisible(false, requireView().findViewById(ViewIds.pvVideoPlayer))
            val view = requireView().findViewById<AppCompatImageView>(ViewIds.backButton)
            view.setColorFilter(
                ContextUtils.getColorFromRes(
                    requireContext(),
                    R.color.colorCharcoalGray
                )
            )
            val backgroundView = requireView().findViewById<View>(ViewIds.backgroundView)
            backgroundView.visibility = View.GONE
            val nestedScrollView = requireView().findViewById<NestedScrollView>(ViewIds.scrollView)
            // The header title appears once the scroll passes the title's height. With a 120 px
            // title, scrollY 121 shows it and scrollY 120 makes it INVISIBLE.
            nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val headerTitle = requireView().findViewById<AppCompatTextView>(ViewIds.headerTitle)
                val titleText = requireView().findViewById<AppCompatTextView>(ViewIds.titleText)
                headerTitle.toggleVisibility(scrollY > titleText.height, View.INVISIBLE)
            })
            isThemeLight = true
        }
        // This runs after isThemeLight is set, so the status bar color matches the branch taken
        // above.
        initStatusAndNavigationBar()

        val headerTitle = requireView().findViewById<AppCompatTextView>(ViewIds.headerTitle)
        headerTitle.text = exerciseDetailData.title?.trim()
        val titleText = requireView().findViewById<AppCompatTextView>(ViewIds.titleText)
        titleText.text = exerciseDetailData.title?.trim()
        val titleDescText = requireView().findViewById<AppCompatTextView>(ViewIds.titleDescText)
        titleDescText.text = exerciseDetailData.description

        //Check if muscle groups are available
        if (exerciseDetailData.muscle_group?.isEmpty() == true) {
            val muscleTitleText = requireView().findViewById<AppCompatTextView>(ViewIds.muscleTitleText)
            muscleTitleText.visibility = View.GONE
        } else {
            val muscleDescText = requireView().findViewById<AppCompatTextView>(ViewIds.muscleDescText)
            muscleDescText.text = exerciseDetailData.muscle_group
        }
        // Both a null and an empty equipment value show the not_required string.
        if (exerciseDetailData.equipments.isNullOrEmpty()) {
            val equipDescText = requireView().findViewById<AppCompatTextView>(ViewIds.equipDescText)
            equipDescText.text = getString(R.string.not_required)
        } else {
            val equipDescText = requireView().findViewById<AppCompatTextView>(ViewIds.equipDescText)
            equipDescText.text = exerciseDetailData.equipments
        }

        // instructions is used directly without a null check; an empty list hides the instruction
        // title instead of creating the adapter.
        if (exerciseDetailData.instructions.isNotEmpty()) {
            rvAdapter = ExerciseInstructionAdapter(exerciseDetailData.instructions)
            val instructionRecyclerview = requireView().findViewById<RecyclerView>(ViewIds.instructionRecyclerview)
            instructionRecyclerview.adapter = rvAdapter
        } else {
            val instructionTitle = requireView().findViewById<AppCompatTextView>(ViewIds.instructionTitle)
            instructionTitle.visibility = View.GONE
        }

    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        // A missing argument makes path null, and the !! then throws a NullPointerException.
        val path = requireArguments().getString(exerciseRefPath)
        viewModel.fetchExercise(path!!)
        // Only Success and Failure change the UI; any other Resource state is ignored. A failure
        // toast is skipped when the fragment has no context.
        viewModel.exerciseData.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                updateData(it.data)
            } else if (it is Resource.Failure) {
                context?.run {
                    ContextUtils.showShortToast(this, it.message)
                }
            }
        }
        // Nested scrolling is disabled so the instruction list scrolls together with the enclosing
        // NestedScrollView.
        requireView().findViewById<RecyclerView>(ViewIds.instructionRecyclerview).apply { isNestedScrollingEnabled=false }
        requireView().findViewById<AppCompatImageView>(ViewIds.backButton)
            .setOnClickListener { activity?.onBackPressed() }

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_exercise_details
    }
}
