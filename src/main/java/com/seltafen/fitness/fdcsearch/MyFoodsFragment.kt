/*
 * Shows the user's own saved foods in a vertical list inside FoodSearchActivity, backed by an
 * injected UserFoodSearchViewModel. On attach it registers with the host activity as a search
 * listener, so submitted queries flow into the view model's search query. The list is fed by the
 * LiveData from loadUserFoods and is redrawn on each emission. Add and remove taps from the
 * adapter reach the view model by the food's remote path, and tapping a row opens
 * CustomMealActivity in edit mode. The host must be a FoodSearchActivity that also implements
 * Refreshable.
 */
package com.seltafen.fitness.fdcsearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.UserFoodEntry
import com.seltafen.fitness.adapter.CellSelectMealAdapter
import com.seltafen.fitness.adapter.MealCellAdapter
import com.seltafen.fitness.nutrition.UserFoodSearchViewModel
import com.seltafen.fitness.nutrition.activities.CustomMealActivity
import com.seltafen.fitness.nutrition.activities.FoodSearchActivity
import com.seltafen.fitness.nutrition.activities.Refreshable as OnScrollEventListener
import com.pdora.app.R
import org.koin.android.ext.android.inject

class MyFoodsFragment : BaseViewModelFragment<UserFoodSearchViewModel>(), FragmentNavigator,
    MealCellAdapter.OnAddRemoveMealListener, CellSelectListener,
    FoodSearchActivity.FoodSearchListener {


    companion object {
        /**
         * Packs the four values into the arguments bundle. viewInitialization only checks that
         * arguments exist and reads none of these keys, so a fragment created without newInstance
         * loads no data.
         */
        fun newInstance(
            weekDocReference: String,
            selectedDate: String,
            tag: String,
            dayIndex: Int,
        ): MyFoodsFragment {
            val myFoodsFragment = MyFoodsFragment()
            val bundle = Bundle()
            bundle.putString("weekDocReference", weekDocReference)
            bundle.putString("selectedDate", selectedDate)
            bundle.putString("tag", tag)
            bundle.putInt("dayIndex", dayIndex)
            myFoodsFragment.arguments = bundle
            return myFoodsFragment
        }
    }

    /**
     * Set in onAttach to the host activity; dragging the list calls its refresh.
     */
    private var scrollListener: OnScrollEventListener? = null

    override fun onTextChanged(query: String?) {

    }

    override val viewModel: UserFoodSearchViewModel by inject()

    /**
     * Both add and remove cast the cell to UserFoodEntry, so any other Cell type from the adapter
     * throws ClassCastException.
     */
    override fun onRemoveMeal(cell: Cell) {
        viewModel.selectFood((cell as UserFoodEntry).userFoodItem.remotePath)
    }

    override fun onAddMeal(cell: Cell) {
        viewModel.logFood((cell as UserFoodEntry).userFoodItem.remotePath)
    }

    override fun onCellSelected(cell: Cell) {
        // Hands the tapped food to the editor as a Parcelable under user_meal_wrap, with
        // is_edit_mode set to true.
        startActivity(Intent(activity, CustomMealActivity::class.java).putExtras(Bundle().apply {
            putParcelable("user_meal_wrap", (cell as UserFoodEntry).userFoodItem)
            putBoolean("is_edit_mode", true)
        }))
    }

    override fun onSubmit(query: String?) {
        viewModel.setSearchQuery(query)
    }

    /**
     * Both casts throw ClassCastException unless the host is a FoodSearchActivity that also
     * implements Refreshable. Registering here, before the view exists, lets onSubmit pass queries
     * to the view model.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as FoodSearchActivity).addListener(this)
        scrollListener = activity as OnScrollEventListener
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val adapter = CellSelectMealAdapter(this, this)
        this.view?.findViewById<RecyclerView>(ViewIds.myFoodsRecyclerView)?.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        this.view?.findViewById<RecyclerView>(ViewIds.myFoodsRecyclerView)?.adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.myFoodsRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Fires only when the user starts dragging, not while settling or idle, so
                    // each touch-driven scroll calls refresh once.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) scrollListener?.refresh()
                }
            })
        // Until the first emission arrives, the list is hidden and the empty view is shown.
        if (arguments != null) {
            ViewUtils.setVisible(false, this.view?.findViewById<RecyclerView>(ViewIds.myFoodsRecyclerView))
            ViewUtils.setVisible(true, this.view?.findViewById<View>(ViewIds.emptyView))
            viewModel.loadUserFoods()
                .observe(viewLifecycleOwner, object : Observer<List<Cell>> {
                    override fun onChanged(result: List<Cell>) {
                        ViewUtils.setVisible(
                            result.isNotEmpty(),
                            view?.findViewById<RecyclerView>(ViewIds.myFoodsRecyclerView)
                        )
                        // The empty view appears only when there are no foods and no search query,
                        // so an empty result for a query hides both the list and the empty view.
                        // For example, result = [] with query "rice" shows neither.
                        ViewUtils.setVisible(
                            result.isEmpty() && viewModel.getSearchQuery().isEmpty(),
                            view?.findViewById<View>(ViewIds.emptyView)
                        )
                        adapter.update(result)
                    }
                })
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_my_foods

}
