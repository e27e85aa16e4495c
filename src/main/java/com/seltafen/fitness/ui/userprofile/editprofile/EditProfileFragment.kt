/*
 * Edits the user's profile as a list of cells in a RecyclerView, with a save button and a back
 * arrow in the header. viewInitialization binds the header views, then builds the adapter, then
 * attaches the listeners that use both. The base class supplies viewModel and calls renderItems,
 * onSaveStateChanged, the upload hooks and onError. Cell taps arrive through ProfileAdapter's
 * listener. A date cell tap opens a picker whose result is written back into the cell. A tap on
 * the header picture leads into checkStoragePermission, and the base class later calls
 * onImageCompressed and uploadFile for the chosen image.
 */
package com.seltafen.fitness.ui.userprofile.editprofile

import android.app.DatePickerDialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.db.entities.UploadFile
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.helper.KeyboardHelper
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.upload.ImageUploadUtils
import com.seltafen.fitness.validation.InputValidator
import com.seltafen.fitness.ui.userprofile.targetlist.ProfileAdapter
import com.google.firebase.storage.StorageReference
import com.pdora.app.R
import app.adapter.item.Cell
import app.data.EntryPoint
import app.data.MediaType
import app.profile.view.fragment.AbstractEditProfileFragment
import com.seltafen.base.core.BaseActivity
import app.ui.cell.UserInputCell
import app.ui.cell.UserInputCellSpinner
import app.ui.profile.cell.HeightSpinnerCell
import app.ui.profile.cell.UserHeaderCell
import app.units.AnalyticsHelper
import app.util.ContextUtils
import app.util.ScreenUtils
import com.seltafen.base.navigation.FragmentNavigator
import java.util.Calendar

class EditProfileFragment : AbstractEditProfileFragment(), ProfileAdapter.OnCellClickListener, FragmentNavigator {

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle, because the screen needs no input
         * to start.
         */
        fun newInstance(): EditProfileFragment {
            val editProfileFragment = EditProfileFragment()
            editProfileFragment.arguments = Bundle()
            return editProfileFragment
        }
    }

    /**
     * Assigned in setupRecyclerView, so any method that touches it before viewInitialization
     * throws UninitializedPropertyAccessException.
     */
    lateinit var rvAdapter: ProfileAdapter
    lateinit var saveButton: AppCompatButton
    lateinit var btBack: AppCompatImageView
    lateinit var headerText: AppCompatTextView

    private fun hideKeyboard() {
        KeyboardHelper.hideKeyboard(activity)
    }

    /**
     * Seeds the calendar from the cell's current text in dd MMM yyyy form, so the dialog opens on
     * the stored date. When the text is null or empty, the dialog opens on today.
     */
    private fun showDatePicker(cell: UserInputCell, position: Int) {
        val myCalendar = Calendar.getInstance()

        val dob = cell.value

        if (dob != null && dob.isNotEmpty()) {
            myCalendar.time = DateHelper.parseDate(dob, "dd MMM yyyy")
        }

        // The dialog's months are zero-based, like Calendar.MONTH, so they are stored unchanged.
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateField(cell, myCalendar, position)
        }

        // Without an attached context no dialog is built and the tap does nothing.
        context?.let {
            val datePickerDialog = DatePickerDialog(
                it, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            )

            //date limit
            val minAge = Calendar.getInstance()
            // maxDate is the current moment minus ten years, so the latest day the user can pick
            // is the same calendar day ten years back. This keeps any chosen birth date at least
            // ten years old.
            minAge.add(Calendar.YEAR, -10)
            datePickerDialog.datePicker.maxDate = minAge.timeInMillis

            datePickerDialog.show()
        }
    }

    private fun setupRecyclerView() {
        rvAdapter = ProfileAdapter(this, this)
        requireView().findViewById<RecyclerView>(ViewIds.rvEditProfile).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = this@EditProfileFragment.rvAdapter
        }
    }

    private fun initHeader() {
        // The save button and the header widgets sit inside included layouts, so each is found in
        // two steps: the container by ViewIds, then the child by R.id.
        saveButton = requireView().findViewById<View>(ViewIds.buttonView).findViewById(R.id.button)
        btBack = requireView().findViewById<View>(ViewIds.header_layout).findViewById(R.id.iv_back)
        headerText = requireView().findViewById<View>(ViewIds.header_layout).findViewById(R.id.tv_title)
        headerText.text = getString(R.string.edit_profile)
        btBack.visibility = View.VISIBLE
        headerText.visibility = View.VISIBLE
    }

    /**
     * Writes the picked date back in the same dd MMM yyyy pattern that showDatePicker parses, so
     * reopening the picker lands on it. The whole list is redrawn because only the cell object
     * changed, not the adapter's data set.
     */
    private fun updateDateField(
        cell: UserInputCell,
        calender: Calendar,
        position: Int
    ) {
        val myFormat = "dd MMM yyyy"
        cell.value = DateHelper.formatDate(
            myFormat,
            calender.time
        )
        rvAdapter.notifyDataSetChanged()
    }

    /**
     * Order matters: setClickListener reads saveButton, btBack and rvAdapter, which the two calls
     * before it assign.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        initHeader()
        setupRecyclerView()
        setClickListener()
    }

    private fun setClickListener() {
        // Nothing happens unless InputValidator.flagEmptyCells returns true for the adapter. On
        // success the keyboard is hidden and the adapter's items go to viewModel.saveItems. An
        // analytics event and a toast follow, and the screen closes at once rather than waiting
        // for onSaveStateChanged.
        saveButton.setOnClickListener {
            if (InputValidator.flagEmptyCells(rvAdapter)) {
                activity?.let {
                    ScreenUtils.hideKeyboard(it as BaseActivity<*>)
                }
                viewModel.saveItems(rvAdapter.items!!)

                AnalyticsHelper.instance.logEvent("me_profile_updated", HashMap())
                context?.let {
                    ContextUtils.showShortToast(it, getString(R.string.profile_updated))
                }
                activity?.onBackPressed()
            }
        }

        btBack.setOnClickListener {
            activity?.onBackPressed()
        }

    }

    /**
     * Any UserInputCell tap is treated as the date field. A header tap is logged before the
     * connection check, so it is counted even offline. When offline, the tap only shows a toast
     * and does not ask for storage permission.
     */
    override fun onCellItemClick(selectedText: String, cell: Cell, position: Int) {
        if (cell is UserInputCell) {
            hideKeyboard()
            showDatePicker(cell, position)
        } else if (cell is UserHeaderCell) {
                AnalyticsHelper.instance.logEvent("me_click_edit_profile_dp", HashMap())
                hideKeyboard()
            if (viewModel.isConnected()) {
                checkStoragePermission()
            } else {
                showToast(getString(R.string.no_connection))
            }
        }
    }

    /**
     * Both spinner cell kinds only hide the keyboard, and every other cell kind is ignored.
     */
    override fun onItemClick(cell: Cell) {
        if (cell is UserInputCellSpinner) {
            hideKeyboard()
        } else if (cell is HeightSpinnerCell) {
            hideKeyboard()
        }
    }


    override fun onSaveStateChanged(saved: Boolean) {
        if (saved) Toast.makeText(
            context,
            getString(R.string.toast_update_successful),
            Toast.LENGTH_LONG
        ).show()
        else Toast.makeText(
            context,
            getString(R.string.toast_update_failure),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun renderItems(list: List<Cell>) {
        rvAdapter.setData(list)
        requireView().findViewById<View>(ViewIds.buttonView).visibility = View.VISIBLE
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_edit_profile
    }

    override fun showUploadStarted() {
        rvAdapter.adapter.profiePicViewHolder.setLoading(true)
    }

    /**
     * Opens ImagePreviewFragment in the activity's fl_content container with the compressed file's
     * name. The activity must be a BaseActivity, or the cast throws ClassCastException.
     */
    override fun onImageCompressed(fileName: String) {
        startFragment(
            requireActivity() as BaseActivity<*>,
            R.id.fl_content,
            ImagePreviewFragment.newInstance(fileName),
            true,
            animate = true
        )
    }

    /**
     * Wraps the single image in a one-item list tagged as a profile image with the given date
     * string, because ImageUploadUtils.uploadFileList takes a list.
     */
    override fun uploadFile(storageReference: StorageReference, uri: Uri, date: String) {
        val uploadFileList = ArrayList<UploadFile>()

        uploadFileList.add(
            UploadFile(
                storageReference,
                uri,
                fileSource = EntryPoint.PROFILE,
                contentType = MediaType.IMAGE,
                date = date
            )
        )
        ImageUploadUtils.uploadFileList(uploadFileList)
    }

    /**
     * The resize mode is set on the host activity's window before super.onCreate. With it, the
     * window shrinks above the soft keyboard, so the lower cells and the save button stay
     * reachable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onCreate(savedInstanceState)
    }

    override fun onError(errorMessage: String) {
        showLongToast(errorMessage)
    }

}
