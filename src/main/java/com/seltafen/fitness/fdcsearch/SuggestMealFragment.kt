/*
 * Lists suggested meals or supplements for one day of a weekly plan, driven by an injected
 * MealPlanViewModel. Its arguments select one of two modes. In browsing mode the button pushes a
 * new copy of this fragment with canAdd set; in adding mode MealsItem cells are filtered out and
 * the button saves the selection and closes the activity. Supplement screens observe loadMealCells
 * directly, while other screens observe loadDaySummary for the date and re-subscribe to
 * loadDayMeals on every day update. Row taps open recipe or supplement details, and add/remove
 * taps reach the view model by category and remote path.
 */
package com.seltafen.fitness.fdcsearch

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import app.data.Resource
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.ViewUtils
import app.sync.model.DayData
import app.sync.model.Food
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.FoodItemEntry
import com.seltafen.fitness.fooditem.MealsItem
import com.seltafen.fitness.fooditem.SupplementEntry
import com.seltafen.fitness.adapter.CellSelectItemAdapter
import com.seltafen.fitness.adapter.MealCellAdapter
import com.seltafen.fitness.nutrition.MealPlanViewModel
import com.seltafen.base.navigation.FragmentNavigator
import com.pdora.app.R
import org.koin.android.ext.android.inject

class SuggestMealFragment : BaseViewModelFragment<MealPlanViewModel>(), FragmentNavigator, CellSelectListener,
    MealCellAdapter.OnAddRemoveMealListener {

    companion object {
        /**
         * isSupplement picks the data source and hides the add button. canAdd switches the header
         * icon, the button text and the click action, and filters out MealsItem cells.
         */
        fun newInstance(
            weekDocReference: String, date: String, dayIndex: Int,
            isSupplement: Boolean = false, canAdd: Boolean = false
        ): SuggestMealFragment {
            val suggestMealFragment = SuggestMealFragment()
            val bundle = Bundle()
            bundle.putString("weekDocReference", weekDocReference)
            bundle.putString("selectedDate", date)
            bundle.putInt("dayIndex", dayIndex)
            bundle.putBoolean("key_is_supplement", isSupplement)
            bundle.putBoolean("key_can_add", canAdd)
            suggestMealFragment.arguments = bundle
            return suggestMealFragment
        }
    }


    override val viewModel: MealPlanViewModel by inject()
    /**
     * Elapsed-realtime millis of the last accepted row tap. It starts at 0, so the first tap
     * passes once the device has been up longer than a second.
     */
    private var lastClickTime = 0L

    /**
     * Both add and remove cast to FoodItemEntry, which throws for other cell types, and do nothing
     * when the entry has no ref or remote path.
     */
    override fun onRemoveMeal(cell: Cell) {
        val mealItem = cell as FoodItemEntry
        val path = mealItem.ref?.remotePath ?: return
        viewModel.updateServings(mealItem.category, path)
    }

    override fun onAddMeal(cell: Cell) {
        val mealItem = cell as FoodItemEntry
        val path = mealItem.ref?.remotePath ?: return
        viewModel.logRecipe(mealItem.category, path)
    }

    /**
     * Pushes a fresh SuggestMealFragment for the same week, date and day with canAdd forced to
     * true, carrying over the supplement flag. The defaults only apply to missing keys.
     */
    fun showAddMealDialog() {
        if (arguments != null) {
            navigateTo(
                requireActivity() as BaseActivity<*>,
                SuggestMealFragment.newInstance(
                    arguments?.getString("weekDocReference", "") ?: "",
                    arguments?.getString("selectedDate", "") ?: "",
                    arguments?.getInt("dayIndex", 0) ?: 0,
                    isSupplement = arguments?.getBoolean(
                        "key_is_supplement",
                        false
                    ) ?: false,
                    canAdd = true
                ),
                R.id.main_content, true, false, true, true
            )
        }
    }

    override fun onCellSelected(cell: Cell) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
        // lastClickTime is updated only on accepted taps, so the window counts from the last tap
        // that went through. For example, taps at 5000, 5600 and 6100 ms open screens at 5000 and
        // 6100.
        lastClickTime = SystemClock.elapsedRealtime()
        // Cells of any other type are ignored, but the timestamp has already been taken, so they
        // still block the next second of taps.
        if (cell is FoodItemEntry) {
            val path = cell.ref?.remotePath ?: return
            navigateTo(
                requireActivity() as BaseActivity<*>,
                RecipeFragment.newInstance(path),
                R.id.main_content, true, true, false, true
            )
        } else if (cell is SupplementEntry) {
            val path = cell.ref?.remotePath ?: return
            navigateTo(
                requireActivity() as BaseActivity<*>,
                SupplementDetailsFragment.newInstance(path),
                R.id.main_content, true, true, false, true
            )
        }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val selectAdapter = CellSelectItemAdapter(this, this)
        this.view?.findViewById<RecyclerView>(ViewIds.mealRecyclerView)?.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        this.view?.findViewById<RecyclerView>(ViewIds.mealRecyclerView)?.adapter = selectAdapter
        if (arguments != null) {
            val weekDocReference: String = arguments?.getString("weekDocReference", "") ?: ""
            val currentDate: String = arguments?.getString("selectedDate", "") ?: ""
            val dayIndex: Int = arguments?.getInt("dayIndex", 0) ?: 0
            val isSupplement: Boolean = arguments?.getBoolean(
                "key_is_supplement",
                false
            ) ?: false
            val canAdd = arguments?.getBoolean("key_can_add", false) ?: false
            requireView().findViewById<AppCompatTextView>(ViewIds.textTodayDate).text =
                DateHelper.formatDate(currentDate)
            // Supplement screens read cells for the day index in the week document. Meal screens
            // instead watch the day summary for the date and load meals on each change.
            if (isSupplement) {
                viewModel.loadMealCells(weekDocReference, dayIndex)
                    .observe(viewLifecycleOwner, WeekDataObserver(canAdd, selectAdapter))
            } else {
                viewModel.loadDaySummary(currentDate)
                    .observe(
                        viewLifecycleOwner,
                        SelectedDateObserver(canAdd, weekDocReference, dayIndex, selectAdapter)
                    )
            }
            // A no-op observer gives detailsResult an active observer for the view's lifetime; its
            // values are never used here.
            viewModel.detailsResult.observe(viewLifecycleOwner, EmptyObserver)
            // Supplement screens never show the add button. On meal screens the meals observer
            // later hides it again while the list is empty.
            ViewUtils.setVisible(!isSupplement, this.view?.findViewById<View>(ViewIds.addMealBtn))
            // Non-adding mode uses the drawable with resource id 2131231022
            requireView().findViewById<AppCompatImageView>(ViewIds.headerIcon)
                .setImageResource(if (canAdd) R.drawable.ic_close else 2131231022)
            requireView().findViewById<AppCompatButton>(ViewIds.addMealBtn).text =
                getString(if (canAdd) R.string.save_text else R.string.add)
            requireView().findViewById<AppCompatButton>(ViewIds.addMealBtn).setOnClickListener {
                if (canAdd) {
                    // In adding mode the button saves and then closes the whole host activity, not
                    // just this fragment.
                    viewModel.saveSelectedEntry()
                    activity?.finish()
                } else {
                    showAddMealDialog()
                }
            }
        }
        // The back button is wired even when arguments are missing and delegates to the activity's
        // back handling.
        view.findViewById<View>(R.id.backButton).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_suggest_meal

    private object EmptyObserver : Observer<Resource<Food>> {
        override fun onChanged(resource: Resource<Food>) {
            // do nothing
        }
    }

    /**
     * In adding mode it drops MealsItem cells before updating the adapter. For example, a
     * MealsItem followed by two other cells becomes just those two cells.
     */
    private class WeekDataObserver(
        private val canAdd: Boolean,
        private val adapter: CellSelectItemAdapter
    ) : Observer<List<Cell>> {
        override fun onChanged(result: List<Cell>) {
            adapter.update(
                if (canAdd) result.filter { it !is MealsItem } else result
            )
        }
    }

    /**
     * Declared inner so it can reach viewModel and the fragment's view.
     */
    private inner class SelectedDateObserver(
        private val canAdd: Boolean,
        private val weekId: String,
        private val dayIndex: Int,
        private val adapter: CellSelectItemAdapter
    ) : Observer<DayData?> {
        /**
         * Removes the observer added by the previous onChanged; it is null until the first day
         * update.
         */
        private var detachMeals: (() -> Unit)? = null

        override fun onChanged(result: DayData?) {
            // Detaching first keeps at most one meals observer from this instance attached, so
            // repeated day updates don't leave older observers also updating the adapter.
            detachMeals?.invoke()
            val meals = viewModel.loadDayMeals(canAdd, weekId, dayIndex)
            val mealsObserver = object : androidx.lifecycle.Observer<List<Cell>> {
                    override fun onChanged(result: List<Cell>) {
                        // On this path the add button follows the meals list: it is hidden when
                        // the list is empty and shown otherwise.
                        ViewUtils.setVisible(
                            result.isNotEmpty(),
                            view?.findViewById<View>(ViewIds.addMealBtn)
                        )
                        adapter.update(
                            if (canAdd) result.filter { it !is MealsItem } else result
                        )
                    }
                }
            meals.observe(viewLifecycleOwner, mealsObserver)
            // Captures this LiveData and this observer, so the next day update detaches exactly
            // them.
            detachMeals = { meals.removeObserver(mealsObserver) }
        }
    }
}
