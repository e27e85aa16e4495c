package com.seltafen.fitness.ui.userprofile.unitsystem

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.data.AppEventBus
import app.data.ResetEvent
import app.profile.model2.ProfileHelper
import app.profile.types.UnitSystem
import app.profile.units.UnitValueSpinnerCell
import app.profile.view.fragment.UnitTypeFragment
import app.repository.UserRepository
import app.units.UnitConfigManager
import com.seltafen.base.utils.MealUnits
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.userprofile.adapter.UnitSystemAdapter
import com.pdora.app.R

class UnitSystemFragment : UnitTypeFragment(), UnitSystemAdapter.Listener {


    lateinit var rvAdapter: UnitSystemAdapter
    lateinit var backButton: AppCompatImageView
    lateinit var headerText: AppCompatTextView
    private var selectedUnitSystem: String = MealUnits.instance.getUnitSystem()

    private fun setupHeader() {
        val header = requireView().findViewById<View>(ViewIds.headerLayout)
        backButton = header.findViewById(R.id.iv_back)
        headerText = header.findViewById(R.id.tv_title)
        headerText.text = getString(R.string.unit_system)
        backButton.visibility = View.VISIBLE
        headerText.visibility = View.VISIBLE
    }

    private fun applyUnitSystem(unitSystem: String) {
        MealUnits.instance.setUnitSystem(unitSystem)
        AppEventBus.instance.postEvent(ResetEvent())
        UnitConfigManager.instance.applyAllUnits()
        selectUnitType(unitSystem)
        changeUnitType(unitSystem)
    }

    private fun setClickListener() {
        backButton.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_unit_system
    }

    override fun renderItems(list: List<Cell>) {

        rvAdapter = UnitSystemAdapter(list, this)
        view?.findViewById<RecyclerView>(ViewIds.rvUnitSystem)?.run {
            layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        view?.findViewById<RecyclerView>(ViewIds.rvUnitSystem)?.run {
            adapter = rvAdapter
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onUnitSystemSelected(selectedText: String) {

        // Only a change to a different unit system is applied
        val unitScheme = ProfileHelper.instance.getUnitSchemeFromLabel(selectedText)
        when {
            unitScheme == UnitSystem.METRIC.value -> {
                if (selectedUnitSystem != UnitSystem.METRIC.value) {
                    selectedUnitSystem = UnitSystem.METRIC.value
                    applyUnitSystem(selectedUnitSystem)
                }
            }
            unitScheme == UnitSystem.IMPERIAL_US.value -> {
                if (selectedUnitSystem != UnitSystem.IMPERIAL_US.value) {
                    selectedUnitSystem = UnitSystem.IMPERIAL_US.value

                    applyUnitSystem(selectedUnitSystem)
                }
            }
            unitScheme == UnitSystem.IMPERIAL_UK.value -> {
                if (selectedUnitSystem != UnitSystem.IMPERIAL_UK.value) {
                    selectedUnitSystem = UnitSystem.IMPERIAL_UK.value

                    applyUnitSystem(selectedUnitSystem)
                }
            }
            unitScheme == UnitSystem.CUSTOM.value -> {
                if (selectedUnitSystem != UnitSystem.CUSTOM.value) {
                    selectedUnitSystem = UnitSystem.CUSTOM.value
                    applyUnitSystem(selectedUnitSystem)
                }
            }

        }
    }

    override fun onUnitValueSelected(
        selectedText: Pair<String, String>,
        valueCell: UnitValueSpinnerCell
    ) {

        UserRepository.updateUnitSystem(
            valueCell.firebaseUnitKey, selectedText.second
        )
        UnitConfigManager.instance.setSelectedUnits(selectedText, valueCell.firebaseUnitKey)

    }

    override fun onPreparationFinished(view: View) {
        super.onPreparationFinished(view)
        setupHeader()
        setClickListener()
    }

}
