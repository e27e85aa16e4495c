/*
 * Lists purchasable packs and opens the purchase screen for a chosen option. ItemListFragment
 * supplies the data through showItems, or an error through showErrorMessage. Each row's option
 * choice comes back through onOptionSelected, which navigates inside the host's R.id.container.
 * viewInitialization makes the header's back arrow and title visible and wires the back arrow.
 */
package com.seltafen.fitness.ui.pack.list

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.navigation.FragmentNavigator
import app.home.cells.PackOptionsCell
import app.home.cells.PackPurchaseCell
import app.home.ui.ItemListFragment
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.pack.adapter.PackListAdapter
import com.pdora.app.R

class PackListFragment : ItemListFragment(), View.OnClickListener, FragmentNavigator,
  PackListAdapter.InteractionListener {

  companion object {

    fun create(): PackListFragment {
      return PackListFragment()
    }
  }

  override fun getLayoutRes(): Int {
    return R.layout.fragment_pack_list
  }

  override fun showItems(data: List<Cell>) {
    // A new adapter and layout manager are attached on every call, so each delivery replaces the
    // shown list instead of adding to it.
    val adapter = PackListAdapter(this)
    val rvPack = requireView().findViewById<RecyclerView>(ViewIds.rvPack)
    rvPack.layoutManager = LinearLayoutManager(rvPack.context)
    rvPack.adapter = adapter

    adapter.setData(data)
  }

  override fun showErrorMessage(errorMessage: String) {
    showLongToast(errorMessage)
  }

  override fun viewInitialization(view: View) {
    super.viewInitialization(view)
    setupHeader()
    setupListener()
  }

  override fun onClick(view: View?) {
  }

  override fun onOptionSelected(cell: Cell, option: PackOptionsCell) {
    // Only PackPurchaseCell rows navigate, and choices from other cell types are ignored. The host
    // activity must be a BaseActivity, or the cast throws ClassCastException.
    if (cell is PackPurchaseCell) {
      // Start pack purchase fragment
      startFragment(
        requireActivity() as BaseActivity<*>,
        R.id.container,
        PackPurchaseFragment.newInstance(cell.id, option.id)
      )
    }
  }

  private fun setupHeader() {
    val headerLayout = requireView().findViewById<View>(ViewIds.headerView)
    val backImageView = headerLayout.findViewById<AppCompatImageView>(ViewIds.iv_back)
    backImageView.isVisible = true

    val titleView = headerLayout.findViewById<AppCompatTextView>(ViewIds.tv_title)
    titleView.isVisible = true
    titleView.text = getString(R.string.plan_list_title)
  }

  private fun setupListener() {
    val headerLayout = requireView().findViewById<View>(ViewIds.headerView)
    val backImageView = headerLayout.findViewById<AppCompatImageView>(ViewIds.iv_back)
    // The header's back arrow goes to the activity's onBackPressed, the same path the system back
    // key takes.
    backImageView.setOnClickListener { requireActivity().onBackPressed() }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
