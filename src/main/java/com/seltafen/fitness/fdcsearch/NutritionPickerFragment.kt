/*
 * Shows the meal items planned for one day and tag category, and lets the user add, remove, open
 * and search for foods. The arguments set in newInstance drive viewInitialization, which sets up
 * the list adapter and asks FoodPickerViewModel for the header title and the day's data, which
 * WeekDataObserver then turns into cells. The fragment is itself the adapter's add/remove and
 * selection listener, forwarding each cell's remote path to the view model.
 */
package com.seltafen.fitness.fdcsearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.RemoteDayFoodItem
import com.seltafen.fitness.fooditem.RemoteFoodEntry
import com.seltafen.fitness.fooditem.UserFoodEntry
import com.seltafen.fitness.adapter.MealCellAdapter
import com.seltafen.fitness.nutrition.FoodPickerViewModel
import com.seltafen.fitness.nutrition.activities.CustomMealActivity
import com.seltafen.fitness.nutrition.activities.FoodSearchActivity
import com.pdora.app.R
import org.koin.android.ext.android.get

class NutritionPickerFragment :
    BaseViewModelFragment<FoodPickerViewModel>(),
    FragmentNavigator,
    MealCellAdapter.OnAddRemoveMealListener,
    CellSelectListener {
    /**
     * Resolved from Koin on the first read of viewModel; NONE skips locking, so that first read
     * must not race across threads.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        get<FoodPickerViewModel>()
    }

    override val viewModel: FoodPickerViewModel get() {
        return viewModelLazy.value
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_nutrition_picker
    }

    /**
     * Only three cell types are handled: UserFoodEntry holds its path on userFoodItem, while
     * RemoteFoodEntry and RemoteDayFoodItem carry it directly; any other cell is ignored.
     */
    override fun onRemoveMeal(cell: Cell) {
        if (cell is RemoteFoodEntry) {
            viewModel.addFoodToDay(cell.remotePath)
        }
        if (cell is UserFoodEntry) {
            viewModel.addFoodToDay(cell.userFoodItem.remotePath)
        }
        if (cell is RemoteDayFoodItem) {
            viewModel.addFoodToDay(cell.remotePath)
        }
    }

    override fun onAddMeal(cell: Cell) {
        if (cell is RemoteFoodEntry) {
            viewModel.removeFoodFromDay(cell.remotePath)
        }
        if (cell is UserFoodEntry) {
            viewModel.removeFoodFromDay(cell.userFoodItem.remotePath)
        }
        if (cell is RemoteDayFoodItem) {
            viewModel.removeFoodFromDay(cell.remotePath)
        }
    }

    /**
     * Forwards this fragment's own arguments to the search screen; 4641 is the request code that
     * onActivityResult matches.
     */
    private fun startFoodSearch() {
        val intent = Intent(activity, FoodSearchActivity::class.java)
        arguments?.let { intent.putExtras(it) }
        startActivityForResult(intent, 4641)
        activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A finished food search saves the selection and closes, like the done button
        if (requestCode == 4641 && resultCode == Activity.RESULT_OK) {
            // Reusing the button's click runs saveSelectedEntry and then the back press in the
            // same order as a manual tap; requireView throws if the view has already been
            // destroyed.
            requireView().findViewById<AppCompatButton>(
                ViewIds.btnDone
            ).performClick()
        }
    }

    /**
     * UserFoodEntry opens CustomMealActivity in edit mode with its food item as a parcelable;
     * remote items open RecipeFragment for their path inside main_content. Cells of any other type
     * fall through the when and do nothing.
     */
    override fun onCellSelected(cell: Cell) {
        when (cell) {
            is UserFoodEntry -> {
                val intent = Intent(activity, CustomMealActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("user_meal_wrap", cell.userFoodItem)
                bundle.putBoolean("is_edit_mode", true)
                intent.putExtras(bundle)
                startActivity(intent)
                activity?.overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
                )
            }
            is RemoteDayFoodItem, is RemoteFoodEntry -> {
                // The combined branch gives no smart cast, so the path is picked with an explicit
                // check and cast.
                val remotePath = if (cell is RemoteFoodEntry) {
                    cell.remotePath
                } else {
                    (cell as RemoteDayFoodItem).remotePath
                }
                navigateTo(
                    requireActivity() as BaseActivity<*>,
                    RecipeFragment.newInstance(remotePath),
                    R.id.main_content,
                    true,
                    true,
                    false,
                    true
                )
            }
        }
    }

    /**
     * Runs on every resume, including returns from the search and custom meal screens started
     * here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.syncDayFoodItems()
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        // The fragment serves as both the add/remove listener and the selection listener; the same
        // adapter instance is handed to WeekDataObserver below.
        val adapter = MealCellAdapter(this, this)
        requireView().findViewById<RecyclerView>(ViewIds.rvFoodItems)?.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.rvFoodItems)?.adapter = adapter

        // Without arguments nothing is observed, so the title and list are never loaded; missing
        // keys fall back to empty strings and day index 0.
        arguments?.let { args ->
            val weekDocReference = args.getString("weekDocReference", "")
            val tagCategory = args.getString("tag", "")
            val dayIndex = args.getInt("dayIndex", 0)
            val selectedDate = args.getString("selectedDate", "")

            // Attaching an observer keeps detailsResult active for the view's lifetime; its values
            // are not used here.
            viewModel.detailsResult.observe(viewLifecycleOwner, NoOpObserver)

            viewModel.updateCategoryTitle(tagCategory).observe(
                viewLifecycleOwner,
                object : Observer<String> {
                    override fun onChanged(t: String?) {
                        requireView().findViewById<View>(
                            ViewIds.topView
                        ).run {
                            findViewById<TextView>(R.id.tvHeaderText).text = t
                        }
                    }
                }
            )

            // Every DayData emission makes WeekDataObserver fetch and display a fresh cell list
            // for this week reference, day index and tag.
            viewModel.loadDay(selectedDate, tagCategory).observe(
                viewLifecycleOwner,
                WeekDataObserver(
                    weekDocReference,
                    dayIndex,
                    tagCategory,
                    this,
                    adapter
                )
            )
        }

        requireView().findViewById<View>(ViewIds.topView)
            .findViewById<View>(R.id.ivClose).let {
                ViewUtils.setVisible(true, it)
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity?.onBackPressed()
                    }
                })
            }

        requireView().findViewById<AppCompatButton>(ViewIds.btnDone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.saveSelectedEntry()
                activity?.onBackPressed()
            }
        })

        // Both the header search icon and the add-food button open the same search flow.
        view.findViewById<View>(R.id.ivSearch).let {
            ViewUtils.setVisible(true, it)
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startFoodSearch()
                }
            })
        }

        requireView().findViewById<AppCompatButton>(
            ViewIds.btnAddFood
        ).setOnClickListener {
            startFoodSearch()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle keys must match the ones read in viewInitialization, or the defaults there
         * are used.
         */
        fun newInstance(
            weekDocReference: String,
            selectedDate: String,
            tag: String,
            dayIndex: Int
        ) = NutritionPickerFragment().apply {
            arguments = Bundle().also {
                it.putString("weekDocReference", weekDocReference)
                it.putString("selectedDate", selectedDate)
                it.putString("tag", tag)
                it.putInt("dayIndex", dayIndex)
            }
        }
    }
}
