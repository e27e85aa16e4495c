package com.seltafen.fitness.fdcsearch

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.core.data.model.DayData
import app.core.data.model.MealPlan
import app.core.data.theme.colors.ThemeColors
import app.core.base.BaseViewModelFragment
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.ViewUtils
import com.seltafen.fitbud.data.Meals
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.nutrition.activities.MealPlanActivity
import com.seltafen.fitness.nutrition.PlannerViewModel
import com.pdora.app.R
import kotlin.math.roundToInt
import org.koin.androidx.viewmodel.ext.android.viewModel

class NutritionOverviewFragment : BaseViewModelFragment<PlannerViewModel>() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_nutrition_overview
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        val gradient =
            DrawableUtils.drawable(
                ThemeColors.gradientColors(),
                GradientDrawable.Orientation.TR_BL
            )

        requireView().findViewById<ConstraintLayout>(ViewIds.topView).background = gradient

        arguments?.let {
            val weekDocReference = it.getString("weekDocReference", "")
            val selectedDate = it.getString("selectedDate", "")
            val dayIndex = it.getInt("dayIndex", 0)

            viewModel.loadWeek(weekDocReference, dayIndex)
                .observe(viewLifecycleOwner, Observer { bindWeek(dayIndex, it) })

            viewModel.loadDay(selectedDate)
                .observe(viewLifecycleOwner, Observer { onNutritionChanged(it) })

            if (selectedDate?.isNotEmpty() == true) {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).text =
                    DateHelper.formatDate(selectedDate)
            }
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.nav_back).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<AppCompatTextView>(ViewIds.tvEdit).setOnClickListener {
            launchMealPlan(false)
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.ivEditMeal).setOnClickListener {
            launchMealPlan(false)
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.ivEditSupplement).setOnClickListener {
            launchMealPlan(true)
        }
    }

    private fun onNutritionChanged(data: DayData?) {
        if (data?.nutritionDayWise?.macro != null) {
            val macro = data.nutritionDayWise?.macro
            val tvCalories = requireView().findViewById<AppCompatTextView>(ViewIds.tvCalories)
            tvCalories.text = macro?.calories?.roundToInt()?.toString()

            val proteinProText = requireView().findViewById<AppCompatTextView>(ViewIds.proteinProText)
            proteinProText.text = macro?.protein?.roundToInt()?.toString()

            val fatProText = requireView().findViewById<AppCompatTextView>(ViewIds.fatProText)
            fatProText.text = macro?.fat?.roundToInt()?.toString()

            val carbsProText = requireView().findViewById<AppCompatTextView>(ViewIds.carbsProText)
            carbsProText.text = macro?.carbs?.roundToInt()?.toString()

            ViewUtils.setVisible(
                true,
                requireView().findViewById<AppCompatTextView>(ViewIds.tvCaloriesGoal),
                requireView().findViewById<AppCompatTextView>(ViewIds.protein_pro_max),
                requireView().findViewById<AppCompatTextView>(ViewIds.fat_pro_max),
                requireView().findViewById<AppCompatTextView>(ViewIds.carbs_pro_max)
            )

            val pViewProtein = requireView().findViewById<View>(ViewIds.vWorkoutProteinProgressBar)
            pViewProtein.visibility = if (macro!!.protein.roundToInt() > 0) View.GONE else View.VISIBLE

            val pViewCarbs = requireView().findViewById<View>(ViewIds.vWorkoutCarbsProgressBar)
            pViewCarbs.visibility = if (macro.carbs.roundToInt() > 0) View.GONE else View.VISIBLE

            val pViewFat = requireView().findViewById<View>(ViewIds.vWorkoutFatProgressBar)
            pViewFat.visibility = if (macro.fat.roundToInt() > 0) View.GONE else View.VISIBLE

            requireView().findViewById<ProgressBar>(ViewIds.proteinProgress).progress =
                if (viewModel.dayInWeek) macro.protein.roundToInt() else 0
            requireView().findViewById<ProgressBar>(ViewIds.carbsProgress).progress =
                if (viewModel.dayInWeek) macro.carbs.roundToInt() else 0
            requireView().findViewById<ProgressBar>(ViewIds.fatProgress).progress =
                if (viewModel.dayInWeek) macro.fat.roundToInt() else 0

        }
    }

    private fun bindWeek(dayIndex: Int, mealPlan: MealPlan?) {
        mealPlan?.week?.days?.let {
            val meals = it[dayIndex]?.meals?.getOrNull(0)
            val supplements = it[dayIndex]?.supplements?.getOrNull(0)

            val hasMeals = hasFoodItems(meals)
            val hasSupplements = hasSupplements(supplements)

            ViewUtils.setVisible(
                !hasSupplements && hasMeals,
                requireView().findViewById<AppCompatTextView>(ViewIds.tvEdit)
            )
            ViewUtils.setVisible(
                hasSupplements,
                requireView().findViewById<AppCompatImageView>(ViewIds.ivEditSupplement)
            )
            ViewUtils.setVisible(
                hasMeals && hasSupplements,
                requireView().findViewById<AppCompatImageView>(ViewIds.ivEditMeal)
            )

            meals?.macros?.let {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvMaxCalories).apply {
                    text = getString(
                        R.string.text_secondaryCals,
                        it.calories.roundToInt().toString()
                    )
                }
                requireView().findViewById<AppCompatTextView>(ViewIds.proteinMaxText).apply {
                    text = getString(
                        R.string.text_secondaryCals,
                        it.protein.roundToInt().toString()
                    )
                }
                requireView().findViewById<AppCompatTextView>(ViewIds.fatMaxText).apply {
                    text = getString(
                        R.string.text_secondaryCals,
                        it.fat.roundToInt().toString()
                    )
                }
                requireView().findViewById<AppCompatTextView>(ViewIds.carbsMaxText).apply {
                    text = getString(R.string.text_secondaryCals, it.carbs.roundToInt().toString())

                }

                requireView().findViewById<ProgressBar>(ViewIds.proteinProgress).max = it.protein.roundToInt()
                requireView().findViewById<ProgressBar>(ViewIds.carbsProgress).max = it.carbs.roundToInt()
                requireView().findViewById<ProgressBar>(ViewIds.fatProgress).max = it.fat.roundToInt()
            } ?: run {

                ViewUtils.setVisible(
                    false,
                    requireView().findViewById<View>(ViewIds.vWorkoutFatProgressBar),
                    requireView().findViewById<View>(ViewIds.vWorkoutProteinProgressBar),
                    requireView().findViewById<View>(ViewIds.vWorkoutCarbsProgressBar)
                )
                requireView().findViewById<ProgressBar>(ViewIds.proteinProgress).progress = 0
                requireView().findViewById<ProgressBar>(ViewIds.carbsProgress).progress = 0
                requireView().findViewById<ProgressBar>(ViewIds.fatProgress).progress = 0
            }
        }
    }

    // Only the first group decides the result.
    private fun hasSupplements(meals: Meals?): Boolean {
        meals?.groups?.forEach {
            return it.supplements.isNullOrEmpty().not()
        }
        return false
    }

    // Only the first group decides the result.
    private fun hasFoodItems(meals: Meals?): Boolean {
        meals?.groups?.forEach {
            return it.foodItems.isNullOrEmpty().not()
        }
        return false
    }

    private fun launchMealPlan(isSupplement: Boolean) {
        val intent = Intent(activity, MealPlanActivity::class.java)

        arguments?.let {
            it.putBoolean("key_is_supplement", isSupplement)
            intent.putExtras(it)
        }

        startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    private val plannerViewModel: PlannerViewModel by viewModel()

    override val viewModel: PlannerViewModel get() {
        return plannerViewModel
    }

    @ColorRes
    override fun statusBarColor(): Int {
        return R.color.nutirion_end_color
    }

    companion object Factory {
        fun newInstance(
            weekDocReference: String,
            selectedDate: String,
            dayIndex: Int
        ): NutritionOverviewFragment {
            return NutritionOverviewFragment().apply {
                val bundle = Bundle()
                bundle.putString("weekDocReference", weekDocReference)
                bundle.putString("selectedDate", selectedDate)
                bundle.putInt("dayIndex", dayIndex)

                arguments = bundle
            }
        }
    }


}
