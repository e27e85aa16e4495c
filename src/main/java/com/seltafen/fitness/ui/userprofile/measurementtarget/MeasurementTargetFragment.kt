/*
 * Shows a list of measurement cells with a save button, and hands the adapter's current items to
 * viewModel.saveTargets when saved. viewInitialization copies the current user in UserRepository
 * before it builds the header, list and listeners, and onDetach clears that user, so the copy
 * lasts only while the fragment is attached. renderItems replaces the adapter contents and
 * switches between the save button and an empty-list message. Attaching hides the HomeActivity
 * fragment container and detaching shows it again. A text link opens TrackMeasurementFragment on
 * the back stack.
 */
package com.seltafen.fitness.ui.userprofile.measurementtarget

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.profile.view.fragment.UnitListFragment
import app.units.AnalyticsHelper as Analytics
import app.repository.UserRepository
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.userprofile.c.ItemClickAdapter as MeasurementAdapter
import com.seltafen.fitness.ui.userprofile.trackmeasurement.TrackMeasurementFragment
import com.pdora.app.R
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.core.BaseActivity
import app.util.hideKeyboard

class MeasurementTargetFragment : UnitListFragment(), FragmentNavigator,
    MeasurementAdapter.ItemClickListener {

    /**
     * Assigned in setupRecyclerView. renderItems and the save listener both read it, so they
     * depend on setupRecyclerView having run first.
     */
    lateinit var rvAdapter: MeasurementAdapter
    lateinit var backButton: AppCompatImageView
    lateinit var headerText: AppCompatTextView

    /**
     * The fragment is added to the back stack, so pressing back returns to this screen. The cast
     * throws if the host activity is not a BaseActivity.
     */
    private fun openMeasurementsToTrack() {
        Analytics.logEvent("me_click_measurements_to_track", HashMap())
        loadFragment(
            activity as BaseActivity<*>,
            TrackMeasurementFragment.newInstance(),
            R.id.fl_content,
            shouldAddToBackStack = true,
            shouldReorder = true,
            setStatusBar = true
        )
    }

    private fun setupRecyclerView() {

        // The adapter starts with an empty list and is filled later by renderItems.
        rvAdapter = MeasurementAdapter(listOf(), this)
        // Both lookups use safe calls, so with no view the RecyclerView is left unconfigured, but
        // rvAdapter is still assigned.
        view?.findViewById<RecyclerView>(ViewIds.rvMeasurementTargets)?.run {
            layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        view?.findViewById<RecyclerView>(ViewIds.rvMeasurementTargets)?.run {
            adapter = rvAdapter
        }


    }

    private fun setupHeader() {
        val header = requireView().findViewById<View>(ViewIds.header_layout)
        backButton = header.findViewById(R.id.iv_back)
        headerText = header.findViewById(R.id.tv_title)
        headerText.text = getString(R.string.measurement_target)
        backButton.visibility = View.VISIBLE
        headerText.visibility = View.VISIBLE
    }

    private fun setClickListener() {


        requireView().findViewById<AppCompatButton>(ViewIds.btnSave).setOnClickListener {
            // The keyboard is hidden before saving. The !! throws if getItems returns null. When
            // saveTargets returns true the update is logged and the screen is popped. When it
            // returns false the user stays here and sees the all_fields_text toast.
            activity?.let { (it as BaseActivity<*>).hideKeyboard() };viewModel.run {
                if (saveTargets(rvAdapter.getItems()!!)) {
                    Analytics.logEvent("me_updated_measurement_targets", HashMap())
                    activity?.onBackPressed()
                } else {
                    Toast.makeText(activity, R.string.all_fields_text, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // backButton is set in setupHeader, so setupHeader must run before this method, as
        // viewInitialization does.
        backButton.setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.tvMeasurementsToTrack).setOnClickListener {
            openMeasurementsToTrack()
        }


    }

    override fun renderItems(list: List<Cell>) {
        rvAdapter.setItems(list)
        rvAdapter.notifyDataSetChanged()

        // With an empty list the save button is GONE and the message is VISIBLE. With one or more
        // cells the message becomes INVISIBLE, which keeps its layout space.
        if (list.isEmpty()) {
            requireView().findViewById<AppCompatButton>(ViewIds.btnSave).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(ViewIds.tvNoMeasurement).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatButton>(ViewIds.btnSave).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(ViewIds.tvNoMeasurement).visibility = View.INVISIBLE
        }

        // Logged on every call, so each re-render counts as another screen view.
        Analytics.logEvent(
            "screen_view", mapOf(
                Pair("screen_name", "measurement_targets"))
        )


    }

    /**
     * The cast throws if this fragment is hosted by any activity other than HomeActivity. onDetach
     * reverses the hiding.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as HomeActivity).hideFragmentContainer()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_measurement_target
    }


    override fun onItemClick(selectedText: String, cell: Cell, position: Int) {
        // Cell selections need no handling on this screen
    }


    override fun onDetach() {
        super.onDetach()
        // Discards the user copy made in viewInitialization.
        UserRepository.clearUser()
        (activity as HomeActivity).showFragmentContainer()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun newInstance(): MeasurementTargetFragment {
            val fragment = MeasurementTargetFragment()
            val bundle = Bundle()
            // The arguments bundle is set but left empty.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The order matters: the header must exist before setClickListener uses backButton, and the
     * adapter must exist before the save listener reads it.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        UserRepository.copyCurrentUser()
        setupHeader()
        setupRecyclerView()
        setClickListener()
    }
}
