/*
 * Shows one supplement's details: viewInitialization wires the back and buy buttons, reads the id
 * that newInstance put in the arguments, starts observing the view model for that supplement and
 * attaches the list adapter. Each emitted supplement goes through onSupplementDetailsReceived,
 * which sets up the header media (an image thumbnail, a PlayerHelper on the PlayerView, or the
 * embedded YouTube player) and then rebuilds the shared items list before pushing it to the
 * adapter. State changes from both players feed the same progress bar and the same play and seek
 * helpers, so a video that ends restarts from zero. The buy button opens the link kept in
 * productUrl in a browser.
 */
package com.seltafen.fitness.fdcsearch

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.cell.item.HeaderCell
import app.cell.item.TitleCell
import com.seltafen.base.helper.PlayerHelper
import app.model.MediaType
import app.data.model.HeaderModel
import app.data.model.TitleModel
import com.seltafen.base.utils.ViewUtils
import app.sync.model.Food as FoodRecipeWrap
import com.seltafen.fitbud.data.Ingredients
import com.seltafen.fitbud.data.Recipe
import app.repository.TagRepository
import com.seltafen.fitbud.toberemoved.CollectionType
import com.pdora.app.R.id as ViewIds
import app.core.base.BaseViewModelFragment as BaseFragment
import com.seltafen.fitness.fooditem.DetailsItem
import com.seltafen.fitness.fooditem.IngredientsEntry
import com.seltafen.fitness.fooditem.RecipeItem
import com.seltafen.fitness.adapter.SimpleCellAdapter
import com.seltafen.fitness.nutrition.SupplementViewModel
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.appbar.AppBarLayout
import com.pdora.app.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import kotlin.math.max
import org.koin.android.ext.android.inject

class SupplementDetailsFragment : BaseFragment<SupplementViewModel>() {

    /**
     * Assigned in setupAdapter, which viewInitialization calls after observeSupplement;
     * onSupplementDetailsReceived calls update on it, so it has to be set before the first
     * supplement is handled.
     */
    private lateinit var supplementDetailsAdapter: SimpleCellAdapter

    /**
     * Filled by setBuyLink from recipe.link and read by openLink; null until the first supplement
     * arrives.
     */
    private var productUrl: String? = null
    /**
     * Replaced each time bindMedia handles non-image media; the previous helper loses its listener
     * and is released first.
     */
    private var playerHelper: PlayerHelper? = null
    /**
     * Set in onYTPlayerReady; play and seekTo act on both this and playerHelper, whichever are
     * non-null.
     */
    private var youTubePlayer: YouTubePlayer? = null

    private val supplementViewModel: SupplementViewModel by inject()

    /**
     * One shared instance, so the object handed to loader in onPlayableUrl is the same one later
     * passed to removeListener.
     */
    private val playerListener = PlayerListener()
    override fun getLayoutRes(): Int {
        return R.layout.fragment_supplement_details
    }

    /**
     * Returns the Koin-injected instance, so the base class and this fragment use the same
     * SupplementViewModel.
     */
    override val viewModel: SupplementViewModel get() {
        return supplementViewModel
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<AppCompatButton>(ViewIds.btnBuyNow).setOnClickListener {
            openLink()
        }
        // The key is filled only by newInstance; without it the !! below throws.
        val supplementId = arguments?.getString(SUPPLEMENT_ID)
        observeSupplement(supplementId!!)
        setupAdapter()
    }

    /**
     * The same list object is given to SimpleCellAdapter in setupAdapter and passed again to
     * update; it is cleared and refilled on every emission.
     */
    private val items = mutableListOf<Cell>()

    /**
     * Cells are added in a fixed order: header; optional product-info title and macros;
     * additional-info title with ingredient or serving rows; optional product-details title with
     * steps.
     */
    private fun onSupplementDetailsReceived(food: FoodRecipeWrap) {
        items.clear()
        val recipe = food.recipe

        bindMedia(recipe)
        // This runs after bindMedia, so a non-empty thumbnail makes ivThumbnail visible again even
        // when bindMedia has just set up a video.
        if (recipe.thumbnail.isNotEmpty()) {
            loadThumbnail(recipe.thumbnail)
        } else if (recipe.media.isNullOrEmpty() || recipe.media!![0].urls.isEmpty()) {
            // No thumbnail and no usable first media URL: the whole media area, including the back
            // button, is hidden.
            ViewUtils.setVisible(
                false,
                view?.findViewById<ProgressBar>(ViewIds.progressBar),
                view?.findViewById<PlayerView>(ViewIds.pvVideoPlayer),
                view?.findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView),
                view?.findViewById<View>(ViewIds.mediaOverlay),
                view?.findViewById<AppCompatImageView>(ViewIds.ivBack),
                view?.findViewById<AppCompatImageView>(ViewIds.ivThumbnail)
            )
        } else if (recipe.media!![0].type == MediaType.IMAGE.value) {
            // For image media the urls string of the first entry is itself the image to load.
            loadThumbnail(recipe.media!![0].urls)
        }

        initStatusAndNavigationBar()

        setBuyLink(recipe.link)

        addDescription(recipe.displayName, recipe.description)
        addMacros(recipe)
        addIngredients(recipe)
        addSteps(recipe.steps)

        supplementDetailsAdapter.update(items)
    }

    /**
     * Takes one of three paths: no media hides the player views, image media hides them and leaves
     * the picture to the caller, and anything else shows the progress bar and starts playback of
     * the first entry.
     */
    private fun bindMedia(recipe: Recipe) {
        if (recipe.media.isNullOrEmpty()) {
            ViewUtils.setVisible(
                false,
                view?.findViewById<View>(ViewIds.mediaOverlay),
                view?.findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView),
                view?.findViewById<PlayerView>(ViewIds.pvVideoPlayer),
                view?.findViewById<ProgressBar>(ViewIds.progressBar),
                view?.findViewById<AppCompatImageView>(ViewIds.ivBack)
            )
            return
        }
        if (recipe.media?.getOrNull(0)?.type == MediaType.IMAGE.value) {
            ViewUtils.setVisible(
                false,
                view?.findViewById<View>(ViewIds.mediaOverlay),
                view?.findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView),
                view?.findViewById<PlayerView>(ViewIds.pvVideoPlayer),
                view?.findViewById<ProgressBar>(ViewIds.progressBar),
                view?.findViewById<AppCompatImageView>(ViewIds.ivBack)
            )
            return
        }
        val media = recipe.media?.getOrNull(0) ?: return
        ViewUtils.setVisible(
            true,
            view?.findViewById<ProgressBar>(ViewIds.progressBar),
            view?.findViewById<AppCompatImageView>(ViewIds.ivBack)
        )
        ViewUtils.setVisible(
            false,
            view?.findViewById<AppCompatImageView>(ViewIds.ivThumbnail),
            view?.findViewById<AppBarLayout>(ViewIds.appBarLayout)
        )
        // Detaching and releasing the old helper before building a new one stops a repeated
        // emission from keeping the earlier player and its listener alive.
        playerHelper?.removeListener(playerListener)
        playerHelper?.release()
        playerHelper = PlayerHelper(requireView().findViewById<PlayerView>(ViewIds.pvVideoPlayer), false)
        resolveUrl(media.urls)
    }

    // Vimeo links are resolved to a playable URL first; YouTube links play in the embedded player
    private fun resolveUrl(url: String) {
        when {
            // The last path segment is used as the Vimeo id; on a failed config response only the
            // progress bar is hidden.
            url.contains("vimeo") -> {
                val uri = Uri.parse(url)
                uri?.lastPathSegment?.let { id ->
                    viewModel.getVimeoConfig(id).observe(viewLifecycleOwner, Observer { res ->
                        if (res.isSuccessful) {
                            res.data?.getPlayableLink()?.let { onPlayableUrl(it) }
                        } else {
                            ViewUtils.setVisible(false, view?.findViewById<ProgressBar>(ViewIds.progressBar))
                        }
                    })
                }
            }

            url.contains("youtube") -> {
                // For "…watch?v=abc&t=10", splitting on "v=" gives index 1 "abc&t=10", and
                // substringBefore("&") yields "abc". A YouTube URL without "v=" gives null, and
                // nothing is started.
                val id = url.split("v=").getOrNull(1)?.substringBefore("&")
                id?.let {
                    ViewUtils.setVisible(false, view?.findViewById<PlayerView>(ViewIds.pvVideoPlayer))
                    ViewUtils.setVisible(true, view?.findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView))
                    // The YouTube view is registered as an observer of the view lifecycle so it
                    // follows the fragment view's lifecycle events.
                    viewLifecycleOwner.lifecycle.addObserver(requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView))
                    requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView)
                        .addYouTubePlayerListener(PlayerEventListener(it, this))
                }
            }

            else -> onPlayableUrl(url)
        }
    }

    /**
     * time is in seconds: the helper receives milliseconds (time * 1000), while the YouTube player
     * receives seconds as a float, clamped at 0. seekTo(0) yields 0 ms and 0f.
     */
    private fun seekTo(time: Long) {
        playerHelper?.seekTo(time * 1000)
        youTubePlayer?.seekTo(max(0L, time).toFloat())
    }

    /**
     * Only READY, IDLE and BUFFERING change the progress bar; READY also calls play, which also
     * reaches the YouTube player if one was set. playWhenReady is not read.
     */
    private fun onPlayerStateChange(playWhenReady: Boolean, playbackState: Int) {
        playerHelper?.onStateChanged()
        when (playbackState) {
            Player.STATE_READY -> {
                ViewUtils.setVisible(false, view?.findViewById<ProgressBar>(ViewIds.progressBar))
                play()
            }

            Player.STATE_IDLE -> {
                ViewUtils.setVisible(false, view?.findViewById<ProgressBar>(ViewIds.progressBar))
            }

            Player.STATE_BUFFERING -> {
                ViewUtils.setVisible(true, view?.findViewById<ProgressBar>(ViewIds.progressBar))
            }
        }
    }

    /**
     * STATE_ENDED is handled before the shared handler, so a finished video seeks to 0 and plays
     * again, which makes playback loop.
     */
    private inner class PlayerListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                onVideoComplete()
            }
            onPlayerStateChange(playWhenReady, playbackState)
        }
    }

    private fun play() {
        youTubePlayer?.play()
        playerHelper?.play()
    }

    /**
     * Restarts both players from the beginning.
     */
    internal fun onVideoComplete() {
        seekTo(0)
        play()
    }

    /**
     * cueVideo loads the video at 0 s without starting it; the VIDEO_CUED state then reaches
     * onYTPlayerStateChange, which calls play. The custom controller replaces the default UI and
     * hides the YouTube button.
     */
    internal fun onYTPlayerReady(videoId: String, youTubePlayer: YouTubePlayer?) {
        ViewUtils.setVisible(false, view?.findViewById<ProgressBar>(ViewIds.progressBar))
        this.youTubePlayer = youTubePlayer
        youTubePlayer?.cueVideo(videoId, 0F)
        requireView().findViewById<YouTubePlayerView>(ViewIds.youtubePlayerView).let { v -> youTubePlayer?.let { v.setCustomPlayerUi(DefaultPlayerUiController(v, it).apply { showYouTubeButton(false) }.rootView) } }
    }

    /**
     * Errors only hide the progress bar; the player view stays visible.
     */
    internal fun onYTPlayerError(youTubePlayer: YouTubePlayer, error: PlayerError) {
        ViewUtils.setVisible(false, view?.findViewById<ProgressBar>(ViewIds.progressBar))
    }

    internal fun onYTPlayerStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        when (state) {
            PlayerState.PLAYING -> ViewUtils.setVisible(
                false,
                view?.findViewById<ProgressBar>(ViewIds.progressBar)
            )

            // Playback of a cued video starts here, not in onYTPlayerReady.
            PlayerState.VIDEO_CUED -> play()
            PlayerState.BUFFERING -> ViewUtils.setVisible(
                true,
                view?.findViewById<ProgressBar>(ViewIds.progressBar)
            )

            else -> return
        }
    }

    /**
     * Always the first cell, because items is cleared just before this call.
     */
    private fun addDescription(name: String?, description: String?) {
        items.add(HeaderCell(HeaderModel(name, description)))
    }

    /**
     * A null or blank URL returns at once, so the visibility that bindMedia set stays. Showing a
     * thumbnail also hides appBarLayout.
     */
    private fun loadThumbnail(url: String?) {
        if (url.isNullOrBlank()) {
            return
        }
        ViewUtils.setVisible(
            true,
            view?.findViewById<View>(ViewIds.mediaOverlay),
            view?.findViewById<AppCompatImageView>(ViewIds.ivThumbnail),
            view?.findViewById<AppCompatImageView>(ViewIds.ivBack)
        )
        ViewUtils.setVisible(false, view?.findViewById<AppBarLayout>(ViewIds.appBarLayout))
        Glide.with(requireContext())
            .load(ViewUtils.adjustImageUrl(url))
            .placeholder(2131231133)
            .into(requireView().findViewById<AppCompatImageView>(ViewIds.ivThumbnail))
    }

    /**
     * productUrl is stored even when blank; in that case the button is gone, so openLink cannot be
     * reached.
     */
    private fun setBuyLink(link: String?) {
        if (link.isNullOrBlank()) {
            requireView().findViewById<AppCompatButton>(ViewIds.btnBuyNow).visibility = View.GONE
        }
        productUrl = link
    }

    private fun setupAdapter() {
        supplementDetailsAdapter = SimpleCellAdapter(items)
        view?.findViewById<RecyclerView>(ViewIds.rvSupplementDetails)?.adapter = supplementDetailsAdapter
    }

    /**
     * A recipe without macro data gets no product-info section at all.
     */
    private fun addMacros(recipe: Recipe) {
        if (recipe.macro == null) return
        items.add(TitleCell(TitleModel(getString(R.string.product_info))))
        items.add(RecipeItem(recipe))
    }

    /**
     * The additional-info title is always added. When there are no ingredients, serving rows stand
     * in for them.
     */
    private fun addIngredients(recipe: Recipe) {
        items.add(TitleCell(TitleModel(getString(R.string.additional_info))))
        if (recipe.ingredients.isNullOrEmpty()) {
            addServingRows(recipe)
        } else {
            recipe.ingredients.forEach {
                // indexOf compares by equality, so any ingredient equal to the first one is
                // checked as well.
                val isFirst = recipe.ingredients.indexOf(it) == 0
                // A servingUnit found as a key in the SERVING tag map is replaced by that tag's
                // value; otherwise the raw unit is kept. The copy leaves the recipe's own
                // ingredient unchanged.
                val unit = TagRepository.findTag(CollectionType.SERVING.value)?.tags?.get(it.servingUnit)?.value
                    ?: it.servingUnit
                items.add(
                    IngredientsEntry(
                        ingredients = it.copy(servingUnit = unit),
                        isChecked = isFirst,
                    )
                )
            }
        }
    }

    /**
     * Builds two rows: a checked serving row whose unit is the tag value for recipe.serving, or an
     * empty string when no tag matches, and an unchecked size row with the recipe's raw size and
     * unit.
     */
    private fun addServingRows(recipe: Recipe) {
        val servingName = getString(R.string.serving)
        val tagGroup = TagRepository.findTag(CollectionType.SERVING.value)
        val servingValue = tagGroup?.tags?.get(recipe.serving)?.value ?: ""
        items.add(
            IngredientsEntry(
                Ingredients(
                    name = servingName,
                    servingUnit = servingValue
                ),
                true
            )
        )

        val detailsName = getString(R.string.serving_size)

        items.add(
            IngredientsEntry(
                Ingredients(
                    name = detailsName,
                    servingSize = recipe.servingSize,
                    servingUnit = recipe.servingUnit
                ),
                false
            )
        )
    }

    /**
     * Steps are optional; with none, the product-details title is not added.
     */
    private fun addSteps(list: ArrayList<String>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        items.add(TitleCell(TitleModel(getString(R.string.product_details))))
        list.forEach { items.add(DetailsItem(it)) }
    }

    // Links without an http(s) scheme are opened as http
    private fun openLink() {
        if (URLUtil.isHttpUrl(productUrl) || URLUtil.isHttpsUrl(productUrl)) {
            openUrlInBrowser(productUrl!!)
        } else {
            openUrlInBrowser("http://$productUrl")
        }
    }

    private fun openUrlInBrowser(url: String) {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        )
        // The slide animation is applied right after the browser activity is started.
        activity?.overridePendingTransition(
            R.anim.slide_in_from_right,
            R.anim.slide_out_to_left
        )
    }

    private fun onPlayableUrl(url: String) {
        // loader is a function that receives the URL and the shared listener; with no helper or no
        // loader nothing plays.
        playerHelper?.loader?.invoke(url, playerListener)
    }

    /**
     * Null emissions are ignored, so the cells from the last supplement stay on screen.
     */
    private fun observeSupplement(recipeId: String) {
        viewModel.loadSupplement(recipeId)
            .observe(viewLifecycleOwner, Observer { it?.let(::onSupplementDetailsReceived) })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is released when the fragment is destroyed, not when its view is.
        playerHelper?.release()
        playerHelper?.removeListener(playerListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private const val SUPPLEMENT_ID = "supplement_id"

        /**
         * Creating the fragment through this factory is what supplies the id read in
         * viewInitialization.
         */
        fun newInstance(supplementId: String): SupplementDetailsFragment {
            val fragment = SupplementDetailsFragment()
            fragment.arguments = bundleOf(SUPPLEMENT_ID to supplementId)
            return fragment
        }
    }
}
