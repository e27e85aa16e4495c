/*
 * Shows one exercise page of a live workout: the set counter, the exercise name, its metric texts
 * and its media, which can be a video player, a YouTube player or a GIF. The page is built for the
 * position stored in its arguments. It shares a LiveWorkoutViewModel scoped to the parent
 * fragment, so every page sees the same activeIndex, showVideo, videoMute and pickerMode values.
 * viewInitialization fills the texts, picks the first playable media item and registers observers.
 * Those observers, lifecycle callbacks and player callbacks all funnel into update(), which pauses
 * pages that are not active and shows or plays media on the active one. Video height is kept in
 * step with the parent LiveWorkoutFragment's defaultVideoViewHeight and collapsedVideoViewHeight.
 */
package com.seltafen.fitness.ui.workout

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.ScreenUtils
import app.util.loadImage as loadImageDrawable
import app.units.UnitConfigManager
import app.workout.enums.MetricType
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.TimeFormatter
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.data.WorkoutSetType
import com.pdora.app.R.id as ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.pdora.app.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController

class ASExerciseFragment : BaseASPlayerFragment() {

    /**
     * Set to true only when no playable media URL is found, after which update() keeps the video
     * hidden even while showVideo is true.
     */
    private var noVideo = false

    override fun statusBarColor(): Int {
        return R.color.live_workout_bg
    }

    override fun navigationBarColor(): Int {
        return R.color.live_workout_ex_header_bg
    }

    /**
     * Scoping to requireParentFragment() gives sibling exercise pages one shared view model, so
     * all of them read the same activeIndex and video flags.
     */
    override fun getLiveWorkoutViewModel(): LiveWorkoutViewModel =
        ViewModelProviders.of(
            requireParentFragment(),
            LiveWorkoutViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
        )
            .get(LiveWorkoutViewModel::class.java)

    private fun setUpView(cell: ExerciseCell) {
        val defaultText = getString(R.string.set_text_default)
        // A group type equal to the default value, compared in lower case, gives an empty prefix,
        // and any other type is used as written: "warmup" shows as "Warmup <default text>", while
        // the default type leaves just a leading space.
        var focusType = if (cell.group.type?.toLowerCase() == WorkoutSetType.DEFAULT.value) {
            ""
        } else {
            cell.group.type ?: ""
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.tvSetText).text =
            "${focusType?.capitalize()} $defaultText"
        requireView().findViewById<AppCompatTextView>(ViewIds.tvSetCountPrefix).text = cell.currentSet.toString()
        // Together with the prefix above this reads as, for example, "3" and " / 5" for the third
        // of five sets.
        requireView().findViewById<AppCompatTextView>(ViewIds.tvSetCountSuffix).text = " / ${cell.group.sets}"
        requireView().findViewById<TextView>(ViewIds.exerciseName).text = cell.exerciseWrap?.model?.name ?: "--"

        // The exercise's own ref_type takes precedence, and the model's type is used only when
        // ref_type is null.
        var type = cell.exercise.ref_type ?: cell.exerciseWrap?.model?.type
        // Duration exercises show only primaryText, and the observer writes the formatted timer
        // value into both the compact and the overlay primary views on each tick until the view
        // lifecycle ends.
        if (type == MetricType.DURATION.value) {
            ViewUtils.setViewVisibility(
                false,
                requireView().findViewById<AppCompatTextView>(ViewIds.secondaryText),
                requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWt),
                requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextMain),
                requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextWt),
                requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWtMain),
                requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextWtMain)
            )
            ViewUtils.setViewVisibility(true, requireView().findViewById<AppCompatTextView>(ViewIds.primaryText))
            liveViewModel.durationTimerLiveData.observe(viewLifecycleOwner, object :
                Observer<Int?> {
                override fun onChanged(integer: Int?) {
                    val toText: String = TimeFormatter.formatDuration(integer)
                    requireView().findViewById<AppCompatTextView>(ViewIds.primaryText).text = toText
                    requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextMain).text = toText
                }
            })
        } else {
            // For other metrics the strings come from the primaryText, secondaryText, primaryWt
            // and secondaryWt helpers of the base class.
            val primaryString = primaryText(cell)
            val secondaryString = secondaryText(cell)
            val primaryWtString = primaryWt(cell)
            val secondaryWtString = secondaryWt(cell)

            ViewUtils.setViewVisibility(
                true,
                requireView().findViewById<AppCompatTextView>(ViewIds.primaryText),
                requireView().findViewById<AppCompatTextView>(ViewIds.secondaryText)
            )
            requireView().findViewById<AppCompatTextView>(ViewIds.primaryText).text = primaryString
            requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextMain).text = primaryString

            // The compact view turns "Per" into "/", so "Reps Per Side" becomes "Reps / Side",
            // while the overlay view keeps the full wording.
            requireView().findViewById<AppCompatTextView>(ViewIds.secondaryText).text = secondaryString.replace("Per", "/")
            requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextMain).text = secondaryString

            // The weight rows are shown only when there is weight text; otherwise their visibility
            // is left as it is here.
            if (primaryWtString.isNotEmpty()) {
                ViewUtils.setViewVisibility(
                    true,
                    requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWt),
                    requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextWt),
                    requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWtMain),
                    requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextWtMain)
                )
                requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWt).text = primaryWtString
                requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextWt).text = secondaryWtString
                requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWtMain).text = primaryWtString
                requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextWtMain).text = secondaryWtString
            }
        }
    }

    /**
     * Switches between two sets of texts: the "Main" views drawn over the gradient background when
     * video is hidden, and the compact views shown beside the video. Visibility is decided from
     * text already written by setUpView, so setUpView must run first. With hide true the weight
     * overlay shows only if primaryTextWtMain has text. With hide false the compact secondary and
     * weight views show only if their text is non-empty.
     */
    private fun disableVideo(hide: Boolean) {

        ViewUtils.setViewVisibility(
            hide, requireView().findViewById<AppCompatImageView>(ViewIds.exerciseBackground),
            requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextMain),
            requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextMain)
        )

        ViewUtils.setViewVisibility(
            if (hide) requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWtMain).text.isNotEmpty() else false,
            requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWtMain),
            requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextWtMain)
        )

        ViewUtils.setViewVisibility(
            if (hide) false else true,
            requireView().findViewById<AppCompatTextView>(ViewIds.primaryText)
        )
        ViewUtils.setViewVisibility(
            if (hide) false else requireView().findViewById<AppCompatTextView>(ViewIds.secondaryText).text.isNotEmpty(),
            requireView().findViewById<AppCompatTextView>(ViewIds.secondaryText)
        )

        ViewUtils.setViewVisibility(
            if (hide) false else requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWt).text.isNotEmpty(),
            requireView().findViewById<AppCompatTextView>(ViewIds.primaryTextWt),
            requireView().findViewById<AppCompatTextView>(ViewIds.secondaryTextWt)
        )
    }

    /**
     * Both onPause and onResume re-run update() so player state is reconciled with the view model
     * on each lifecycle change.
     */
    override fun onPause() {
        super.onPause()
        update()
    }

    override fun onResume() {
        super.onResume()
        update()
    }

    /**
     * The progress bar is shown before the URL is resolved and is hidden later by the GIF listener
     * or by the player ready and error callbacks.
     */
    private fun setUpVideo(url: String) {
        ViewUtils.setViewVisibility(true, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
        resolveUrl(url)
    }

    private fun update() {
        // Missing arguments give -1.
        val pos = arguments?.getInt(KEY_POSITION) ?: -1

        // Only the page whose position equals activeIndex may show or play video, and every other
        // page is paused.
        if (pos != liveViewModel.activeIndex) {
            pause()
        } else {
            // Video is hidden when there is no media or the user turned video off: for example,
            // noVideo false and showVideo true gives false, so the video is shown.
            val shouldDisableVideo: Boolean = noVideo or !liveViewModel.showVideo
            disableVideo(shouldDisableVideo)
            mute(liveViewModel.videoMute)
            if (liveViewModel.showVideo) {
                playerState()
            } else {
                pause()
            }
        }
    }

    companion object {
        const val KEY_POSITION = "key_position"
        /**
         * The position goes into the arguments Bundle rather than a field so that the framework
         * restores it when the fragment is recreated.
         */
        fun instance(position: Int): ASExerciseFragment {
            return ASExerciseFragment().apply {
                arguments = Bundle().apply { putInt(KEY_POSITION, position) }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_as_exercise

    override fun ytPlayerView(): YouTubePlayerView =
        requireView().findViewById<YouTubePlayerView>(ViewIds.ytPlayerView)

    override fun playerView(): PlayerView = requireView().findViewById(ViewIds.playerView)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The video view's maximum height is capped at the screen width. The layout listener is never
     * removed and writes to the parent only while its defaultVideoViewHeight is 0, so a 0 height
     * measured on an early pass is overwritten later and the first nonzero height stays.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        (requireView().findViewById<View>(ViewIds.videoView).layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxHeight =
            ScreenUtils.getScreenWidth()

        // Remember the first laid-out video height as the parent's default height
        requireView().findViewById<View>(ViewIds.videoView).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    (parentFragment as? LiveWorkoutFragment)?.let {
                        if (it.defaultVideoViewHeight == 0) {
                            (parentFragment as? LiveWorkoutFragment)?.let { live ->
                                live.defaultVideoViewHeight =
                                    requireView().findViewById<View>(ViewIds.videoView).height
                            }
                        }
                    }
                }
            }
        )

        val activityArguments = arguments
        // Without arguments the page shows only an "Invalid State" toast, and no texts, media or
        // observers are set up.
        if (activityArguments != null) {
            // If the key is absent, getInt returns 0, so the first cell is used.
            val position = activityArguments.getInt(KEY_POSITION)
            val cell = liveViewModel.getExerciseCell(position)

            setUpView(cell)

            // Only media types the player can show
            val exerciseMediaModels = cell.exerciseWrap?.model?.media?.filter { model ->
                return@filter model.type.equals("vimeo") or
                        model.type.equals("youtube") or
                        model.type.equals("link") or
                        model.type.equals("video") or
                        model.type.equals("image")

            }

            val model = exerciseMediaModels?.getOrNull(0)
            val url = model?.url
            if (url == null) {
                noVideo = true
                disableVideo(true)
            } else {
                setUpVideo(url)
            }

            val isPickerMode = liveViewModel.pickerMode.value ?: false
            // When the page is created while picker mode is already on, it starts at the parent's
            // collapsed height, or at the current height, which may still be 0 before layout.
            if (isPickerMode) {
                (requireView().findViewById<View>(ViewIds.videoView).layoutParams as ConstraintLayout.LayoutParams).height =
                    (parentFragment as? LiveWorkoutFragment)?.collapsedVideoViewHeight
                        ?: requireView().findViewById<View>(ViewIds.videoView).height
                requireView().findViewById<View>(ViewIds.videoView).requestLayout()
            }

            // The emitted value is ignored, and any pause signal simply re-runs update().
            liveViewModel.pauseListener.observe(viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(aBoolean: Boolean?) {
                    update()
                }
            })

            val img = requireView().findViewById<AppCompatImageView>(ViewIds.exerciseBackground)
            // The background is a top-right to bottom-left gradient built from
            // UnitConfigManager.getWoColors().
            img.loadImageDrawable(
                DrawableUtils.drawable(
                    UnitConfigManager.getWoColors(), GradientDrawable.Orientation.TR_BL
                )
            )
            liveViewModel.activeIndexLiveData.observe(
                viewLifecycleOwner,
                ExerciseSpeechObserver(position, cell, this)
            )

            // utteranceLiveData is nullable, so no observer is registered when it is null.
            liveViewModel.utteranceLiveData?.observe(
                viewLifecycleOwner,
                object : Observer<Boolean?> {
                    override fun onChanged(aBoolean: Boolean?) {
                        update()
                    }
                })

            // Collapse or restore the video area when picker mode toggles
            liveViewModel.pickerMode.observe(viewLifecycleOwner, object : Observer<Boolean> {
                // Resizing happens only after the view has a measured height: true switches to the
                // parent's collapsed height and false to its remembered default. When the parent
                // is not a LiveWorkoutFragment, the fallback to the current height makes this a
                // no-op.
                override fun onChanged(aBoolean: Boolean?) {
                    if (aBoolean == true) {
                        if (requireView().findViewById<View>(ViewIds.videoView).height > 0) {
                            ViewUtils.setHeight(
                                requireView().findViewById(ViewIds.videoView),
                                (parentFragment as? LiveWorkoutFragment)?.collapsedVideoViewHeight
                                    ?: requireView().findViewById<View>(ViewIds.videoView).height
                            )
                        }
                    } else {
                        if (requireView().findViewById<View>(ViewIds.videoView).height > 0) {
                            ViewUtils.setHeight(
                                requireView().findViewById(ViewIds.videoView),
                                (parentFragment as? LiveWorkoutFragment)?.defaultVideoViewHeight
                                    ?: requireView().findViewById<View>(ViewIds.videoView).height
                            )
                        }
                    }
                }
            })
        } else {
            Toast.makeText(activity, "Invalid State", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Both video players are hidden in favour of the GIF view. The listener hides the progress bar
     * on success and on failure alike, and returns false so Glide still applies its own result to
     * the target.
     */
    override fun setUpGif(gifUrl: String) {
        ViewUtils.setViewVisibility(false, playerView(), ytPlayerView())
        ViewUtils.setViewVisibility(
            true,
            requireView().findViewById<AppCompatImageView>(ViewIds.gifImageView),
            requireView().findViewById<ProgressBar>(ViewIds.progressBar)
        )
        Glide.with(this@ASExerciseFragment)
            .asGif()
            .load(gifUrl)
            .listener(object : RequestListener<GifDrawable?> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<GifDrawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ViewUtils.setViewVisibility(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable?, model: Any?, target: Target<GifDrawable?>?,
                    dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean {
                    ViewUtils.setViewVisibility(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
                    return false
                }
            })
            .into(requireView().findViewById<AppCompatImageView>(ViewIds.gifImageView))
    }

    /**
     * cueVideo loads the video at 0 seconds without starting it. The VIDEO_CUED state that follows
     * reaches update(), which decides whether to play. The custom controller hides the YouTube and
     * fullscreen buttons.
     */
    override fun onYTPlayerReady(videoId: String, youTubePlayer: YouTubePlayer) {
        ViewUtils.setViewVisibility(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
        ytPlayer = youTubePlayer
        ytPlayer?.cueVideo(videoId, 0f)
        ytPlayerView().setCustomPlayerUi(DefaultPlayerUiController(ytPlayerView(), youTubePlayer)
            .apply { showYouTubeButton(false); showFullscreenButton(false) }.rootView)
    }

    /**
     * The player is rewound to the start before update() decides again whether this page should
     * play.
     */
    override fun onVideoComplete() {
        seekTo(0)
        update()
    }

    override fun onYTPlayerStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        // Other YouTube states are ignored, so only a freshly cued video triggers update().
        if (state == PlayerConstants.PlayerState.VIDEO_CUED) {
            update()
        }
    }

    /**
     * On a YouTube error only the progress bar is hidden, and the video area is left as it was.
     */
    override fun onYTPlayerError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        ViewUtils.setViewVisibility(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
    }

    override fun onPlayerStateChange(playWhenReady: Boolean, playbackState: Int) {
        // update() runs on every transition into STATE_READY, which includes readiness after a
        // seek, and all other playback states are ignored.
        if (playbackState == Player.STATE_READY) {
            ViewUtils.setViewVisibility(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
            update()
        }
    }

}
