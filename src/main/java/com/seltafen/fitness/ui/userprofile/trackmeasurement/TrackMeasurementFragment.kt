/*
 * Shows a reorderable list of measurement cells and saves the chosen tracking order.
 * viewInitialization binds the header, creates the adapter with an empty list, attaches it and a
 * drag helper to the recycler view, and then wires the back button. renderItems fills the adapter
 * later. Dragging swaps entries in the adapter's own item list. onSave hands that list to the view
 * model: if the view model rejects it, a toast is shown; if it accepts it, the user data is copied
 * into the check-in store and the screen closes.
 */
package com.seltafen.fitness.ui.userprofile.trackmeasurement

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.base.core.BaseActivity
import app.util.ScreenUtils
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.repository.UserRepository
import app.profile.view.fragment.ToastListFragment
import app.measure.ui.tracking.OnSaveListener
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.userprofile.c.SaveAdapter as MeasurementAdapter
import com.pdora.app.R
import java.util.Collections

class TrackMeasurementFragment : ToastListFragment(), OnSaveListener {

    /**
     * Assigned in setupRecyclerView, so renderItems, getAdapter and onSave throw if they are
     * called before viewInitialization.
     */
    lateinit var rvAdapter: MeasurementAdapter
    lateinit var backButton: AppCompatImageView
    lateinit var headerText: AppCompatTextView

    companion object {
        fun newInstance(): TrackMeasurementFragment {
            return TrackMeasurementFragment().apply {
                // The arguments bundle is left empty because the screen takes no parameters.
                arguments = Bundle()
            }
        }
    }

    private fun setupRecyclerView() {
        // Starts empty because rows arrive later through renderItems. The fragment itself is
        // passed as the first argument.
        rvAdapter = MeasurementAdapter(this, emptyList())
        // If there is no view yet, nothing is attached and the adapter stays detached.
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            recyclerView.adapter = rvAdapter
        }
    }

    private fun setupBackButton() {
        backButton.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun setupDragAndDrop() {
        // Only up and down drags are enabled. The swipe flags are zero, so rows cannot be swiped
        // away.
        val callback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // Swapping in place keeps the backing list in step with notifyItemMoved. For
                // example, a drag from row 0 to row 2 typically arrives as 0→1 and then 1→2.
                // getItems() must return a mutable list, or the swap throws.
                Collections.swap(getAdapter().getItems(), fromPosition, toPosition)
                getAdapter().notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // No swipe directions are enabled, so nothing to handle here.
            }

            override fun canDropOver(
                recyclerView: RecyclerView,
                current: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // A row can only be dropped over a row of the same view type, so it never trades
                // places with a different kind of cell.
                return current.itemViewType == target.itemViewType
            }
        }
        val itemTouchHelper = ItemTouchHelper(callback)
        // Uses the same lookup as setupRecyclerView. A missing view passes null, which leaves the
        // helper unattached.
        itemTouchHelper.attachToRecyclerView(view?.findViewById(ViewIds.recyclerView))
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_track_measurement
    }

    override fun renderItems(list: List<Cell>) {
        // Replaces all items and redraws every row.
        rvAdapter.setItems(list)
        rvAdapter.notifyDataSetChanged()
    }

    fun getAdapter() = rvAdapter

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // The header must bind first because setupBackButton reads backButton, which bindHeader
        // assigns.
        bindHeader()
        setupRecyclerView()
        setupDragAndDrop()
        setupBackButton()
    }

    private fun bindHeader() {
        // Throws if the fragment has no created view.
        view!!.findViewById<View>(ViewIds.header_layout).apply {
            backButton = findViewById(R.id.iv_back)
            headerText = findViewById(R.id.tv_title)
            headerText.text = getString(R.string.measurement_to_track)
            backButton.visibility = View.VISIBLE
            headerText.visibility = View.VISIBLE
        }
    }

    override fun onSave() {
        ScreenUtils.hideKeyboard(requireActivity() as BaseActivity<*>)
        // A false result means the order was rejected, and the toast asks for at least one target.
        // items!! throws if the adapter holds no list.
        if (!viewModel.saveTrackingOrder(rvAdapter.items!!)) {
            showToast(getString(R.string.select_atleast_one_target))
        } else {
            // When a user copy exists, its user is written into the check-in store before the
            // screen closes. With no copy, the store is left unchanged.
            UserRepository.userCopy?.apply {
                CheckInConfigStore.updateFromUser(user)
            };
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
