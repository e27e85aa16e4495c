/*
 * Runs a food search screen: the host activity sends query text here, the view model searches, and
 * the rows it publishes fill a list whose visibility swaps with an empty-state layout and a
 * progress bar. Tapping add or remove on a row loads that food's details, and their arrival opens
 * a custom meal screen in edit mode for a result. An OK result from that screen hands the updated
 * macros and document path to the view model and finishes the host activity. The fragment needs a
 * host that is a FoodSearchActivity and an OnScrollEventListener, since onAttach casts to both.
 */
package com.seltafen.fitness.fdcsearch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sync.model.FoodInfo
import app.sync.model.UserSession
import app.repository.UserRepository
import app.core.base.BaseViewModelFragment
import app.data.Resource
import app.adapter.item.Cell
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.UserFoodItem
import com.seltafen.fitbud.data.fdc.FoodDetails
import com.seltafen.fitbud.data.fdc.FoodSearchResult
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.EmptyMealEntry
import com.seltafen.fitness.fooditem.FdcFoodItem
import com.seltafen.fitness.adapter.AddRemoveMealAdapter
import com.seltafen.fitness.adapter.MealCellAdapter
import com.seltafen.fitness.nutrition.FoodSearchViewModel
import com.seltafen.fitness.nutrition.activities.CustomMealActivity
import com.seltafen.fitness.nutrition.activities.FoodSearchActivity
import com.seltafen.fitness.nutrition.activities.Refreshable as OnScrollEventListener
import com.pdora.app.R
import org.koin.android.ext.android.inject

class FdcSearchFragment :
    BaseViewModelFragment<FoodSearchViewModel>(),
    FragmentNavigator,
    MealCellAdapter.OnAddRemoveMealListener,
    FoodSearchActivity.FoodSearchListener {
    /**
     * Resolved through Koin on first access, which happens in the viewModel getter below.
     */
    private val viewModelLazy: Lazy<FoodSearchViewModel> = inject()
    private lateinit var adapter: AddRemoveMealAdapter
    /**
     * Holds the host activity, set in onAttach; it stays null until then, and the safe call skips
     * the refresh in that case.
     */
    private var scrollListener: OnScrollEventListener? = null
    /**
     * Tags the custom meal launch so onActivityResult handles only results for that launch.
     */
    private val requestCode = 65261

    override val viewModel: FoodSearchViewModel get() {
        return viewModelLazy.value
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_fdc_search
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        adapter = AddRemoveMealAdapter(this)
        requireView().findViewById<RecyclerView>(ViewIds.rv_search_results)?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.rv_search_results)?.adapter = adapter
        // This first listener asks the host to refresh as soon as the user starts dragging the
        // list.
        requireView().findViewById<RecyclerView>(ViewIds.rv_search_results).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollListener?.refresh()
                    }
                }
            },
        )

        // newInstance always sets arguments, so fragments built through it start with the empty
        // layout shown and the list and action button hidden until rows arrive.
        if (arguments != null) {
            ViewUtils.setVisible(true, requireView().findViewById<View>(ViewIds.layout_empty))
            ViewUtils.setVisible(
                false,
                requireView().findViewById<RecyclerView>(ViewIds.rv_search_results),
                requireView().findViewById<AppCompatButton>(ViewIds.btn_action),
            )
        }
        // This observer ignores every value; results reach the screen only through rows and
        // SearchResultsObserver.
        viewModel.searchResults.observe(viewLifecycleOwner, NoOpSearchObserver)
        viewModel.selectedFDCFood.observe(viewLifecycleOwner, detailsObserver)
        viewModel.rows.observe(viewLifecycleOwner, searchResultsObserver)
        requireView().findViewById<AppCompatTextView>(ViewIds.tv_title).text =
            getString(R.string.no_fdc_search)
        requireView().findViewById<AppCompatTextView>(ViewIds.tv_subtitle).text =
            getString(R.string.no_fdc_search_desc)

        /**
         * Add a scroll listener to handle pagination for fetching more food items when scrolling at the bottom of the
         * list.
         */
        requireView().findViewById<RecyclerView>(ViewIds.rv_search_results).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    /** Load more content once the list is at the bottom and the scroll state is idle */
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        viewModel.search()
                    }
                }
            },
        )
    }

    private val searchResultsObserver = SearchResultsObserver()

    /**
     * Drives every visibility change for the list, the action button, the empty layout and the
     * progress bar from the latest rows.
     */
    private inner class SearchResultsObserver : Observer<List<Cell>> {
        override fun onChanged(list: List<Cell>?) {
            // A null list counts as zero items, so the empty layout shows.
            val hasItems = (list?.size ?: 0) > 0
            requireView().findViewById<RecyclerView>(ViewIds.rv_search_results).also {
                ViewUtils.setVisible(
                    hasItems,
                    it,
                    requireView().findViewById<AppCompatButton>(ViewIds.btn_action),
                )
            }
            ViewUtils.setVisible(
                !hasItems,
                requireView().findViewById<View>(ViewIds.layout_empty),
            )
            // A list holding only one EmptyMealEntry marks a load in progress. For example,
            // [EmptyMealEntry] gives hasItems true, so the list stays visible, but the progress
            // bar shows and the adapter gets an empty list instead of the marker row.
            if (list != null && list.size == 1 && list[0] is EmptyMealEntry) {
                ViewUtils.setVisible(
                    true,
                    requireView().findViewById<ProgressBar>(ViewIds.progress_bar),
                )
                val copy = list.toMutableList()
                copy.clear()
                adapter.update(copy)
            } else {
                ViewUtils.setVisible(
                    false,
                    requireView().findViewById<ProgressBar>(ViewIds.progress_bar),
                )
                // A null list leaves the adapter's current rows in place.
                list?.let {
                    adapter.update(it)
                }
            }
        }
    }

    private val detailsObserver = FoodDetailsObserver()

    inner class FoodDetailsObserver : Observer<Resource<FoodDetails>> {
        override fun onChanged(s: Resource<FoodDetails>?) {
            // Clears the loading state set in onItemClick whatever the outcome, so a failed load
            // does not leave it showing.
            showLoading(false)
            val details =
                if (s?.isSuccessful == true) {
                    s.data
                } else {
                    activity?.let {
                        Toast.makeText(
                            it,
                            com.pdora.app.R.string.something_went_wrong_try_again,
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                    null
                }

            details?.let {
                // The fdcId doubles as the document id and the last path segment under the current
                // user's FOOD_ITEMS collection; for example, fdcId 12345 gives docReference
                // "12345".
                val docReference = it.fdcId.toString()
                val collectionPath =
                    UserRepository.requireCurrentUser().buildPath(
                        UserSession.CollectionName.FOOD_ITEMS,
                        it.fdcId.toString(),
                    )
                val foodInfo =
                    FoodInfo(
                        docReference,
                        collectionPath,
                        it.toDataObject() as UserFoodItem,
                        null,
                    )
                // Opens the custom meal screen in edit mode with the wrapped item; its result
                // comes back through onActivityResult under requestCode.
                startActivityForResult(
                    Intent(activity, CustomMealActivity::class.java).also { intent ->
                        intent.putExtras(
                            Bundle().apply {
                                putParcelable("user_meal_wrap", foodInfo)
                                putBoolean("is_edit_mode", true)
                            },
                        )
                    },
                    requestCode,
                )
                activity?.overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left,
                )
            }
        }
    }

    /**
     * Add and remove both route to the same details load, so either action opens the edit screen.
     */
    override fun onRemoveMeal(cell: Cell) = onItemClick(cell)

    fun onItemClick(cell: Cell) {
        // The cast requires every tapped cell to be an FdcFoodItem. A null fdcId skips both the
        // loading state and the request.
        val fdcId = (cell as FdcFoodItem).fdcFood.fdcId
        fdcId?.let {
            showLoading(true)
            // The returned LiveData gets an observer that ignores its values; the details
            // themselves arrive through selectedFDCFood and FoodDetailsObserver.
            viewModel.loadFoodDetails(it.toLong()).observe(viewLifecycleOwner, NoOpDetailsObserver)
        }
    }

    /**
     * A null query does nothing. A non-null one hides both the list and the empty layout until the
     * next rows update decides which one shows.
     */
    override fun onTextChanged(query: String?) {
        query?.let {
            ViewUtils.setVisible(
                false,
                view?.findViewById<RecyclerView>(ViewIds.rv_search_results),
                view?.findViewById<View>(ViewIds.layout_empty),
            )
            viewModel.search(query)
        }
    }

    /**
     * When the custom meal screen opened for this request returns successfully, passes the updated
     * macros and food path to the view model and closes the host activity.
     * @param requestCode The request code originally supplied to startActivityForResult().
     * @param resultCode The result code returned from the custom meal screen.
     * @param intent The data returned from the custom meal screen.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The host activity finishes on any OK result for this request, even when the extras are
        // absent. updateMacros runs only when both the path and the macros are present.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            intent?.let { data ->
                val docPath = data.getStringExtra("updated_food_path")
                docPath?.let {
                    val updatedMacros = data.getParcelableExtra<Macros>("updated_food_macros")
                    updatedMacros?.let {
                        viewModel.updateMacros(updatedMacros, docPath)
                    }
                }
            }
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Submitting does nothing here, because searching already happens in onTextChanged.
     */
    override fun onSubmit(query: String?) {
    }

    override fun onAddMeal(cell: Cell) {
        onItemClick(cell)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as FoodSearchActivity).addListener(this)
        scrollListener = activity as OnScrollEventListener
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
    }

    companion object Factory {
        /**
         * Creates a new instance of the FDC search fragment.
         * @param weekDocReference The reference to the week document.
         * @param selectedDate The date that the user has selected.
         * @param tag The tag associated with the add meal options which defines the meal.
         * @param dayIndex The index of the day of the week.
         * @return A new instance of FdcSearchFragment with the provided arguments.
         */
        fun newInstance(
            weekDocReference: String,
            selectedDate: String,
            tag: String,
            dayIndex: Int,
        ) = FdcSearchFragment().apply {
            // This fragment checks only whether arguments exist; the values stored under these
            // keys are not read in it.
            arguments =
                Bundle().apply {
                    putString("weekDocReference", weekDocReference)
                    putString("selectedDate", selectedDate)
                    putString("tag", tag)
                    putInt("dayIndex", dayIndex)
                }
        }
    }

    /**
     * Both no-op objects only give LiveData an owner-bound observer, and each discards every value
     * it receives.
     */
    private object NoOpSearchObserver : Observer<Resource<FoodSearchResult>> {
        override fun onChanged(t: Resource<FoodSearchResult>?) {
        }
    }

    private object NoOpDetailsObserver : Observer<Resource<FoodDetails>> {
        override fun onChanged(t: Resource<FoodDetails>?) {
        }
    }
}
