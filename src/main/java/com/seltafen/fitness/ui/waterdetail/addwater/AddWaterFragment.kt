/*
 * Lets the user add a water log entry, or edit or delete one passed in as a cell.
 * viewInitialization builds the form rows and decides the mode: with a cell argument it fills the
 * rows from that entry and shows the delete icon, and without one it uses getWaterLogs rows for
 * the current time. onClick then saves, goes back or deletes through the shared viewModel and
 * sends an analytics event for each change.
 */
package com.seltafen.fitness.ui.waterdetail.addwater

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.units.AnalyticsHelper as AnalyticsTracker
import app.adapter.item.Cell
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.extensions.convertToMetric
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitness.ui.waterdetail.addlist.WaterAddListAdapter
import com.seltafen.fitness.validation.InputValidator
import app.home.cells.AddWaterCell
import app.home.cells.WaterHomeListCell
import app.home.ui.WaterFragment
import com.google.firebase.Timestamp
import com.pdora.app.R
import java.util.Date

class AddWaterFragment : WaterFragment(), View.OnClickListener,FragmentNavigator {

  /**
   * newInstance stores the edited entry under this key, and its presence in arguments switches
   * both viewInitialization and onClick into edit mode.
   */
  private val cellKey = "cell"
  private var timeLabel = "Time"
  private var waterIntakeLabel = "Water Intake"
  /**
   * buildItems overwrites this with the edited entry's timestamp, and it is passed to removeLog
   * and deleteLog.
   */
  private var workoutSession: Timestamp? = Timestamp.now()
  private var timeFormat = "hh:mm a"
  /**
   * Holds the edited entry's original volume; it stays empty for a new entry.
   */
  private var volumeText = ""
  private lateinit var rvAdapter: WaterAddListAdapter
  private var cell: WaterHomeListCell? = null

  companion object {
    /**
     * getCellKey runs on the new instance inside apply, so the key written here is the same one
     * read back later.
     */
    fun newInstance(cell: WaterHomeListCell): AddWaterFragment {
      return AddWaterFragment().apply {
        val bundle = Bundle()
        bundle.putSerializable(getCellKey(), cell)
        arguments = bundle
      }
    }
  }

  /**
   * Returns at most two rows: a time row shown only when the time is not blank, with its edit text
   * hidden, and an editable volume row in the meal volume unit.
   */
  private fun buildItems(): List<Cell> {
    arguments?.let { args ->
      cell = args.getSerializable(cellKey) as WaterHomeListCell
    }

    val retList = ArrayList<Cell>()
    val time = cell?.waterDetailData?.time
    val volume = cell?.waterDetailData?.volume
    volumeText = volume.toString()
    // Keeping the original timestamp and volume lets delete and edit target the stored entry even
    // after the user changes the rows.
    workoutSession = cell?.waterDetailData?.workoutSession
    if (!time.isNullOrBlank()) {
      retList.add(
        AddWaterCell(
          key = timeLabel,
          value = time,
          units = timeLabel,
          textInputType = 2,
          editTextVisible = false
        )
      )
    }
    if (volumeText.isNotBlank()) {
      retList.add(
        AddWaterCell(
          key = waterIntakeLabel,
          value = volumeText,
          units = MealUnits.getUnitSymbol(MealUnits.MealUnit.MEAL_VOLUME),
          textInputType = 12290,
          editTextVisible = true
        )
      )
    }
    return retList
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.button_save -> {
        // Saving continues only when InputValidator.flagEmptyCells returns true.
        if (InputValidator.flagEmptyCells(rvAdapter)) {
          if (arguments?.containsKey(cellKey) == true) {
            KeyboardHelper.hideKeyboard(requireActivity())
            // An edited entry is removed first and logged again once the removal is done
            viewModel.removeLog(volumeText.toString(), workoutSession)
            // The re-add runs inside this observer, so it happens when getProgressData emits, not
            // directly after removeLog.
            viewModel.getProgressData().observe(viewLifecycleOwner) {
              AnalyticsTracker.logEvent(
                "water_entry_deleted", mapOf(
                  "water_volume" to getVolumeText(),
                  "target_volume" to viewModel.getMaxWater().toString(),
                  "water_assigned_date" to viewModel.currentLogDate().toString()
                )
              )
              // The parsed pair supplies the timestamp and the volume; the volume is converted to
              // metric before it is stored, and the same converted value is logged.
              val parsedVal = viewModel.parseLogEntry(rvAdapter.items)
              viewModel.addLog(
                parsedVal.first as Timestamp,
                convertToMetric(parsedVal.second, MealUnits.MealUnit.MEAL_VOLUME)
              )
              AnalyticsTracker.logEvent(
                "water_entry_custom_logged", mapOf(
                  "water_volume" to convertToMetric(
                    parsedVal.second,
                    MealUnits.MealUnit.MEAL_VOLUME
                  ).toString(), "target_volume" to viewModel.getMaxWater().toString(),
                  "water_assigned_date" to viewModel.currentLogDate().toString()
                )
              )
              // Goes back only once the new entry has been added and logged.
              activity?.onBackPressed()
            }
          } else {
            // For a new entry, the volume is read from the rows and logged, the rows are
            // submitted, and the screen closes without waiting for a result.
            AnalyticsTracker.logEvent(
              "water_entry_custom_logged", mapOf(
                "water_volume" to viewModel.getWaterVolume(rvAdapter.items).toString(),
                "water_assigned_date" to viewModel.currentLogDate().toString()
              )
            )
            viewModel.submitWater(rvAdapter.items)

            activity?.onBackPressed()

          }
        }
      }
      R.id.iv_back -> {
        // This cast requires the hosting activity to be a BaseActivity.
        popCurrentFragment(activity as BaseActivity<*>)
      }
      R.id.iv_end -> {
        // Deletes using the original timestamp and volume from buildItems, not the edited rows;
        // the icon is visible only in edit mode.
        viewModel.deleteLog(workoutSession, volumeText)
        AnalyticsTracker.logEvent(
          "water_entry_deleted", mapOf(
            "water_volume" to volumeText,
            "target_volume" to viewModel.getMaxWater().toString(),
            "water_assigned_date" to viewModel.currentLogDate().toString()
          )
        )
        activity?.onBackPressed()
      }
    }
  }

  fun getCellKey(): String {
    return cellKey
  }

  fun getRvAdapter(): WaterAddListAdapter {
    return rvAdapter
  }

  fun getVolumeText(): String {
    return volumeText
  }

  override fun getLayoutRes(): Int {
    return R.layout.fragment_add_water
  }

  override fun viewInitialization(root: View) {
    super.viewInitialization(root)
    // For example, a time of 09:05 PM becomes "09:05 pm"; this is used only for a new entry's
    // rows.
    val now = DateHelper.format(timeFormat, Date())
    val dateToShow = now.replace("AM", "am").replace("PM", "pm")

    rvAdapter = WaterAddListAdapter()
    view?.findViewById<RecyclerView>(R.id.rv)?.apply {
      layoutManager = LinearLayoutManager(this@AddWaterFragment.context, LinearLayoutManager.VERTICAL, false)
      adapter = rvAdapter
    }

    val headerView = root.findViewById<View>(R.id.headerView)
    val backBtn = headerView.findViewById<ImageView>(R.id.iv_back)
    val deleteBtn = headerView.findViewById<ImageView>(R.id.iv_end)
    val headerText = headerView.findViewById<TextView>(R.id.tv_title)

    headerText.visibility = View.VISIBLE
    backBtn.visibility = View.VISIBLE
    deleteBtn.setImageResource(R.drawable.ic_delete)
    headerText.text = viewModel.formatSelectedDate()

    // Edit mode fills the rows from the passed cell and offers delete; add mode hides the delete
    // icon.
    if (arguments?.containsKey(cellKey) == true) {
      rvAdapter.setData(buildItems())
      deleteBtn.visibility = View.VISIBLE
    } else {
      rvAdapter.setData(getWaterLogs(dateToShow))
      deleteBtn.visibility = View.GONE
    }
    // Listeners are attached last, after rvAdapter is set up, because onClick reads it.
    requireView().findViewById<AppCompatButton>(R.id.button_save).setOnClickListener(this)
    backBtn.setOnClickListener(this)
    deleteBtn.setOnClickListener(this)
  }
}
