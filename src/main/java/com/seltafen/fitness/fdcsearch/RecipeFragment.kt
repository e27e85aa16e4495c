/*
 * Shows one recipe or food item: a header area holding a thumbnail image, an ExoPlayer video or a
 * YouTube player, above a RecyclerView with the name, nutrition, ingredients and numbered steps.
 * viewInitialization sets up the list and back buttons, then observes the recipe from the view
 * model. On each emission it picks the header media, rebuilds the shared items list and hands it
 * to the adapter. Video links go through resolveUrl to either the PlayerHelper (ExoPlayer) or the
 * YouTubePlayerView. Callbacks from both players toggle the progress bar, start playback, and loop
 * the ExoPlayer video when it ends.
 */
package com.seltafen.fitness.fdcsearch

import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.cell.item.HeaderCell
import app.cell.item.PointDescCell
import app.cell.item.TitleCell
import app.data.model.HeaderModel
import app.data.model.PointDescModel
import app.data.model.TitleModel
import com.seltafen.base.helper.PlayerHelper
import app.model.MediaType
import com.seltafen.base.utils.formatUrl
import com.seltafen.base.utils.ViewUtils.setVisible
import app.repository.TagRepository
import com.seltafen.fitbud.data.Recipe
import com.seltafen.fitbud.toberemoved.CollectionType
import com.pdora.app.R.id as ViewIds
import app.core.base.BaseViewModelFragment as BaseFragment
import com.seltafen.fitness.fooditem.FoodSourceType
import com.seltafen.fitness.fooditem.IngredientsEntry
import com.seltafen.fitness.fooditem.RecipeItem
import com.seltafen.fitness.adapter.LifecycleCellAdapter
import com.seltafen.fitness.nutrition.RecipeViewModel
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.appbar.AppBarLayout
import com.pdora.app.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlin.math.max

class RecipeFragment : BaseFragment<RecipeViewModel>() {

    /**
     * Assigned in viewInitialization before the recipe observer and the scroll listener use it.
     */
    private lateinit var rvAdapter: LifecycleCellAdapter

    /**
     * Created lazily with no synchronization, so it should only be reached from the main thread.
     */
    override val viewModel: RecipeViewModel by lazy(LazyThreadSafetyMode.NONE, DependencyProvider(this, null, null))

    /**
     * Stays null until an emission whose first media is not an image; after that each such
     * emission releases and replaces it.
     */
    private var playerHelper: PlayerHelper? = null
    /**
     * Set only by onYTPlayerReady; play and seekTo drive both players, and the null-safe calls
     * skip whichever one is absent.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Set to true only when the media block below falls through without loading a thumbnail.
     */
    private var imageMode = false

    /**
     * Shared by the observer, which rebuilds it, the adapter, which was built with it, and the
     * scroll listener, which reads index 0.
     */
    private val items = mutableListOf<Cell>()

    /**
     * A single instance, so the same object that was passed to the loader can later be removed
     * from playerHelper.
     */
    private val playerListener = PlayerEventListener()

    override fun onDestroy() {
        super.onDestroy()

        // Releases the player before removing the listener, so callbacks that come during release
        // can still reach this fragment.
        playerHelper?.release()
        playerHelper?.removeListener(playerListener)
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        // Tied to viewLifecycleOwner rather than the fragment, so cells follow the view's
        // lifecycle.
        rvAdapter = LifecycleCellAdapter(items, viewLifecycleOwner)
        val layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )

        requireView().findViewById<RecyclerView>(ViewIds.recipeList)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(ViewIds.recipeList)?.adapter = rvAdapter

        // A missing argument still triggers a load, using the fallback id instead of failing.
        val foodId = arguments?.getString(RECIPE_ID) ?: "EMPTY"

        viewModel.loadRecipe(foodId).observe(viewLifecycleOwner, {
            // Null results are skipped, so the previous list and media stay on screen.
            val recipe = it?.recipe ?: return@observe
            bindRecipeMedia(recipe)

            // The label lets return@loadMedia leave only the media selection; list building below
            // always runs.
            run loadMedia@{
                // Precedence is a thumbnail for RECIPE or FOOD, then a RECIPE's first media, then
                // an FDC thumbnail, then the no-image fallback.
                if ((recipe.type == FoodSourceType.RECIPE.value) ||
                    (recipe.type == FoodSourceType.FOOD.value)
                ) {
                    //Prefer thumbnail for food and recipe
                    if (recipe.thumbnail.isNotEmpty()) {
                        loadThumbnail(recipe.thumbnail)
                        return@loadMedia
                    }
                }

                if (recipe.type == FoodSourceType.RECIPE.value) {
                    // Any RECIPE with media leaves here even when the first media is a video,
                    // which bindRecipeMedia has already set up. Example: empty thumbnail plus a
                    // video first media means no image is loaded and the fallback is not reached.
                    if (!recipe.media.isNullOrEmpty()) {
                        //If the first media is an image, show it as the thumbnail
                        if (recipe.media[0].urls.isNotEmpty() && recipe.media[0].type == MediaType.IMAGE.value) {
                            loadThumbnail(recipe.media[0].urls)
                        }
                        return@loadMedia
                    }
                }


                if (recipe.type == FoodSourceType.FDC.value) {
                    if (recipe.thumbnail.isNotEmpty()) {
                        loadThumbnail(recipe.thumbnail)
                        return@loadMedia
                    }
                }

                //No image: tint the back button and hide the media views
                activity?.let { activity ->
                    requireView().findViewById<AppCompatImageView>(ViewIds.backButton)
                        .setColorFilter(
                            ContextCompat.getColor(activity, R.color.black),
                            android.graphics.PorterDuff.Mode.MULTIPLY
                        )
                    setVisible(
                        false, requireView().findViewById<ProgressBar>(ViewIds.progressBar),
                        requireView().findViewById<PlayerView>(ViewIds.pvVideoPlayer),
                        requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView),//Youtube View
                        requireView().findViewById<View>(ViewIds.headerOverlay),
                        requireView().findViewById<AppCompatImageView>(ViewIds.mediaBackButton),
                        requireView().findViewById<AppCompatImageView>(ViewIds.recipeImage)
                    )
                }
                // Reached only by the fallback path, because each branch that loads a thumbnail
                // returns first.
                imageMode = true
            }

            initStatusAndNavigationBar()

            // Cleared first so a repeated emission replaces the rows instead of appending
            // duplicates.
            items.clear()
            items.add(
                HeaderCell(HeaderModel(recipe.displayName, recipe.description))
            )

            // The title gets the serving label for one serving appended in parentheses.
            val header = resources.getString(R.string.nutrition_per_serving_title) +
                    " (${it.servingLabel(1.0)})"

            /**Nutrients**/
            items.add(TitleCell(TitleModel(header)))
            items.add(RecipeItem(recipe))

            if (recipe.ingredients.isNotEmpty()) {
                items.add(TitleCell(TitleModel(resources.getString(R.string.ingredients_title))))
                recipe.ingredients.forEach {
                    // Lets the first ingredient row render differently from the others.
                    val isFirst = recipe.ingredients.indexOf(it) == 0
                    items.add(
                        IngredientsEntry(
                            it.copy(servingUnit = TagRepository.findTag(
                                CollectionType.SERVING.value)?.tags?.get(it.servingUnit)?.value ?: it.servingUnit), isFirst
                        )
                    )
                }
            }
            if (recipe.steps.isNotEmpty()) {
                items.add(TitleCell(TitleModel(resources.getString(R.string.instructions_title))))
                // Steps are numbered from 1, and only the last gets the true flag. Example: three
                // steps give rows 1, 2 and 3, with row 3 flagged.
                recipe.steps.forEachIndexed { index, step ->
                    if (index == recipe.steps.size - 1)
                        items.add(PointDescCell(PointDescModel(index + 1, step),true))
                    else
                        items.add(PointDescCell(PointDescModel(index + 1, step)))
                }
            }

            // Pushes the rebuilt list to the adapter once, after every row has been added.
            rvAdapter.update(items)
        })

        requireView().findViewById<AppCompatImageView>(ViewIds.backButton).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<AppCompatImageView>(ViewIds.mediaBackButton).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<RecyclerView>(ViewIds.recipeList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Position 0 means the header cell is still visible, so the title is cleared. -1
                // means nothing is laid out, which also clears it. Once the header scrolls off,
                // its text is shown in the toolbar.
                val pos = layoutManager.findFirstVisibleItemPosition()
                if (pos > 0) {
                    if (items.size > 0 && items[0] is HeaderCell) {
                        val headerModel = items[0] as HeaderCell
                        requireView().findViewById<AppCompatTextView>(ViewIds.toolbarTitle).text = headerModel.headerModel.header
                    }
                } else
                    requireView().findViewById<AppCompatTextView>(ViewIds.toolbarTitle).text = ""
            }
        })
    }

    /**
     * With no media, or an image as the first media, all video views are hidden and the thumbnail
     * logic in the observer takes over. Otherwise the progress bar shows until a player reports it
     * is ready.
     */
    private fun bindRecipeMedia(recipe: Recipe) {
        if (recipe.media.isNullOrEmpty() || recipe.media.getOrNull(0)?.type == MediaType.IMAGE.value) {
            setVisible(
                false,
                requireView().findViewById<View>(ViewIds.headerOverlay),
                requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView),//Youtube View
                requireView().findViewById<PlayerView>(ViewIds.pvVideoPlayer),
                requireView().findViewById<ProgressBar>(ViewIds.progressBar),
                requireView().findViewById<AppCompatImageView>(ViewIds.mediaBackButton)
            )
            return@bindRecipeMedia
        }

        recipe.media.getOrNull(0)?.let {
            setVisible(
                true,
                requireView().findViewById<ProgressBar>(ViewIds.progressBar),
                requireView().findViewById<AppCompatImageView>(ViewIds.mediaBackButton)
            )
            setVisible(
                false,
                requireView().findViewById<AppCompatImageView>(ViewIds.recipeImage),
                requireView().findViewById<AppBarLayout>(ViewIds.appBar)
            )

            // The previous helper is released before a new one is built, so a repeated emission
            // does not leave an old player running.
            playerHelper?.release()
            playerHelper?.removeListener(playerListener)
            playerHelper = PlayerHelper(requireView().findViewById<PlayerView>(ViewIds.pvVideoPlayer), false)
            // Only the first media entry is played.
            resolveUrl(it.urls)
        }
    }

    private fun loadThumbnail(url: String?) {
        // A null URL leaves every view as it is.
        if (url != null) {
            setVisible(
                true,
                requireView().findViewById<View>(ViewIds.headerOverlay),
                requireView().findViewById<AppCompatImageView>(ViewIds.recipeImage),
                requireView().findViewById<AppCompatImageView>(ViewIds.mediaBackButton)
            )
            setVisible(false, requireView().findViewById<AppBarLayout>(ViewIds.appBar))

            // The URL goes through formatUrl before loading, and the placeholder shows until the
            // image arrives.
            Glide.with(requireContext()).load(url.formatUrl())
                .placeholder(com.seltafen.fitness.R.drawable.placeholder_recipe)
                .into(requireView().findViewById<AppCompatImageView>(ViewIds.recipeImage))
        }
    }

    private fun resolveUrl(url: String) {

        // The provider is chosen by a substring match on the URL. Example: a Vimeo link whose path
        // ends in /12345 gives the id 12345.
        if (url.contains("vimeo")) {
            val uri = Uri.parse(url)
            val videoId = uri?.lastPathSegment
            videoId?.let {
                viewModel.getVimeoConfig(it).observe(viewLifecycleOwner, { config ->
                    if (config.isSuccessful) {
                        // A successful config without a playable link does nothing, so the
                        // progress bar stays visible.
                        config.data?.getPlayableLink()?.let(::onPlayableUrl)
                    } else {
                        setVisible(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
                    }
                })
            }
        } else if (url.contains("youtube")) {
            // Takes the text after the first "v=" up to any '&'. Example: "watch?v=abc&t=5" gives
            // "abc". Without "v=" nothing is played.
            val videoId = url.split("v=").getOrNull(1)?.substringBefore('&')
            videoId?.let {

                setVisible(false, requireView().findViewById<PlayerView>(ViewIds.pvVideoPlayer))
                setVisible(true, requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView))//Youtube View
                // Registering the view as a lifecycle observer lets the YouTube player follow the
                // view's lifecycle.
                this@RecipeFragment.viewLifecycleOwner.lifecycle.addObserver(requireView().findViewById<YouTubePlayerView>(
                    ViewIds.youtubePlayerView))//Youtube View

                // The listener receives the video id and this fragment, and calls back into the
                // onYTPlayer methods.
                requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView).initialize(YoutubePlayerListener(it, this))//Youtube View
            }
        } else {
            onPlayableUrl(url)
        }
    }

    private fun onPlayableUrl(url: String) {
        // Does nothing if no helper exists or its loader is null.
        playerHelper?.loader?.invoke(url, playerListener)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recipe
    }

    /** @return Int */
    override fun statusBarColor(): Int {
        return R.color.black
    }

    /**
     * pos is in seconds. ExoPlayer takes milliseconds, hence the factor of 1000, while YouTube
     * takes float seconds clamped at 0. Example: pos 3 gives 3000 ms and 3.0f.
     */
    fun seekTo(pos: Long) {
        playerHelper?.seekTo(pos * 1000)
        youTubePlayer?.seekTo(max(0L, pos).toFloat())
    }


    private inner class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            // An ended video is restarted first, then the common state handling still runs.
            if (state == Player.STATE_ENDED) {
                onVideoComplete()
            }
            onPlayerStateChange(playWhenReady, state)
        }

    }

    private fun play(){
        youTubePlayer?.play()
        playerHelper?.play()
    }

    private fun onPlayerStateChange(playWhenReady: Boolean, state: Int) {
        // The helper is notified before the progress bar changes for each state.
        playerHelper?.onStateChanged()
        when (state) {
            Player.STATE_IDLE -> {
                setVisible(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
            }
            Player.STATE_BUFFERING -> {
                setVisible(true, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
            }
            Player.STATE_READY -> {
                setVisible(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
                // Playback starts as soon as the player is ready, with no user action.
                play()
            }
            Player.STATE_ENDED -> {

            }
            else -> {
                //NO-OP
            }
        }
    }

    internal fun onVideoComplete() {
        // Seeks both players to the start and plays again, so the ExoPlayer video loops.
        seekTo(0)
        play()
    }

    companion object {
        private const val RECIPE_ID = "recipeId"
        /**
         * The only way shown to supply the recipe id argument that viewInitialization reads.
         */
        fun newInstance(recipeId: String) = RecipeFragment().apply {
            arguments = bundleOf(
                RECIPE_ID to recipeId
            )
        }
    }

    internal fun onYTPlayerStateChange(
        youTubePlayer: YouTubePlayer,
        state: PlayerState
    ) {
        requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView).apply {//Youtube View
            when (state) {
                PlayerState.BUFFERING -> {
                    setVisible(true, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
                }
                PlayerState.PLAYING -> {
                    setVisible(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
                }
                // onYTPlayerReady only cues the video, so playback begins here once the cue
                // completes.
                PlayerState.VIDEO_CUED -> {
                    play()
                }
                else -> {
                    //NO-OP
                }
            }
        }
    }

    internal fun onYTPlayerReady(videoId: String, youTubePlayer: YouTubePlayer?) {
        setVisible(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
        // The player is stored so seekTo and play can reach it later.
        this.youTubePlayer = youTubePlayer
        // Cues from 0 seconds instead of loading, so playback starts in the VIDEO_CUED branch.
        youTubePlayer?.cueVideo(videoId, 0F)
    }

    internal fun onYTPlayerError(youTubePlayer: YouTubePlayer, error: PlayerError) {
        // An error only hides the progress bar; the player view stays visible.
        setVisible(false, requireView().findViewById<ProgressBar>(ViewIds.progressBar))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
