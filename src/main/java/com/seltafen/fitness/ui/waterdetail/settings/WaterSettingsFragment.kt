package com.seltafen.fitness.ui.waterdetail.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.navigation.FragmentNavigator
import app.home.ui.WaterListFragment
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.validation.InputValidator
import com.pdora.app.R

class WaterSettingsFragment : WaterListFragment(), FragmentNavigator {

    override fun getLayoutRes(): Int
        {
            return R.layout.fragment_water_settings
        }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        val recyclerView = view

        val adapter = WaterSettingsAdapter()

        recyclerView.findViewById<RecyclerView>(ViewIds.rvWaterSetting)
            .layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        recyclerView.findViewById<RecyclerView>(ViewIds.rvWaterSetting).adapter = adapter

        adapter.setData(waterCells)

        val topBar = view.findViewById<View>(R.id.topView)!!
        val iconIVBack = topBar.findViewById<ImageView>(R.id.iv_back)!!
        val iconIVEnd = topBar.findViewById<ImageView>(R.id.iv_end)
        val iconTVHeader = topBar.findViewById<TextView>(R.id.tv_title)!!

        iconTVHeader.visibility = View.VISIBLE
        iconIVBack.visibility = View.VISIBLE

        iconTVHeader.text = getString(R.string.water_settings_title)

        iconIVBack.setOnClickListener({
            activity?.onBackPressed()
        })

        // Saves the edited amounts only when every cell passes validation
        view.findViewById<AppCompatButton>(ViewIds.btnSave).setOnClickListener {
            if (InputValidator.flagEmptyCells(adapter) && InputValidator.normalizeWaterValues(
                    adapter
                )
            ) {
                viewModel.updateDefaults(adapter.getItems())
                activity?.onBackPressed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
