/*
 * Shows the add-check-in screen: a vertical list of measurement inputs and a horizontal strip of
 * front, side and back photos, which are submitted together as one check-in. Photo paths and an
 * image identifier arrive in the arguments and are held in imagePaths and cameraResponse. The
 * shared view model turns them into photo cells, and camera results with request code 100
 * overwrite the paths and rebuild the cells. Measurement cells come from the view model's
 * cellsLiveData, and the body-fat cell is filled from a calculator dialog opened on item clicks.
 * Saving compresses the photos under a fresh UUID and hands them to the view model, whose upload
 * result is shown as a toast.
 */
package com.seltafen.fitness.checkin2

import android.app.Activity.RESULT_OK
import android.content.SharedPreferences
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.utils.NumberFormatter
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.fitbud.data.SUBTYPES
import com.seltafen.fitness.progress.adapter.ProgressImagesAdapter
import com.seltafen.fitness.checkin.CheckInSource
import com.seltafen.fitness.upload2.MetricUploadTask
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.bmr.BodyFatCalculatorFragment
import com.seltafen.fitness.ui.progress.CellListAdapter
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import com.seltafen.fitness.ui.progress.camera.CameraActivity
import app.ui.fragment2.AddCheckInBaseFragment as CheckInBaseFragment
import app.checkin.cell.CheckInPhotoCell
import app.checkin.CheckInManager
import app.core.base.BaseViewModelFragment
import app.adapter.item.Cell
import app.ui.cell.UserInputCell
import app.ui.celllist.UserInputListener
import app.data.PhotoSide
import app.util.ContextUtils.dipToPixels
import app.repository.UserRepository
import app.measurement.model.CameraResponse
import com.pdora.app.R
import org.koin.android.ext.android.inject
import java.util.EnumMap
import java.util.UUID

/**
 * Acts as click listener for the header and the save button, as input listener for the measurement
 * list and as callback for the photo adapter. The host must be a HomeActivity, since the fragment
 * container is hidden and shown through that cast.
 */
class AddCheckInFragment : CheckInBaseFragment(), View.OnClickListener,
    UserInputListener,
    CheckInCallback {

    /**
     * Photo result kept across camera round trips. It may stay null when none was passed in;
     * camera results then update only imagePaths.
     */
    private var cameraResponse: CameraResponse? = null

    private val preferences: SharedPreferences by inject()

    /**
     * Created lazily on first access with LazyThreadSafetyMode.NONE, which assumes it is only ever
     * reached from one thread.
     */
    internal val measurementsViewModel: MetricUploadTask by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelSupplier(this, null, null)
    )

    private val progressAdapter = CellListAdapter(this)
    private lateinit var checkInPhotosAdapter: ProgressImagesAdapter
    /**
     * Elapsed-realtime milliseconds of the last accepted save tap; the starting value 0 lets the
     * first tap through.
     */
    private var lastClickTime: Long = 0

    /**
     * Photo cells shown in the image strip; cleared and rebuilt from imagePaths whenever the paths
     * change.
     */
    private val cells = mutableListOf<CheckInPhotoCell>()
    /**
     * Path for each photo side, null when there is no photo; passed whole to CameraActivity as a
     * serializable extra.
     */
    private val imagePaths = EnumMap<PhotoSide, String?>(PhotoSide::class.java)
    private var identifier: String = ""
    private var tag: String = ""

    /**
     * An empty value leaves the body-fat cell unchanged. Otherwise the string is parsed here and
     * parsed again in updateBodyFat; the data map is not read.
     */
    fun onBodyFatCalculated(value: String, data: HashMap<SUBTYPES, Double?>) {
        val bodyFat = if (value.isNotEmpty()) value.toDouble() else null
        bodyFat?.let { updateBodyFat(value) }
    }


    /**
     * Collects height from the current user's profile plus hip, waist and neck values saved in
     * preferences, to seed the body-fat calculator. Each preference key is added only when its
     * stored string parses as a number, so a missing or blank value leaves the key out rather than
     * storing 0.
     */
    private fun buildMeasurements(): HashMap<SUBTYPES, Double?> {
        val measurements = HashMap<SUBTYPES, Double?>()
        measurements[SUBTYPES.HEIGHT] =
            UserRepository.requireCurrentUser().user.profile?.height?.toDouble()

        if (!measurements.containsKey(SUBTYPES.HIPS)) {
            val hipValue = preferences.getString("hip_value", "")
            if (hipValue?.toDoubleOrNull() != null) {
                val hips = preferences.getString("hip_value", "")
                measurements[SUBTYPES.HIPS] = hips?.toDoubleOrNull() ?: 0.0
            }
        }
        if (!measurements.containsKey(SUBTYPES.WAIST)) {
            val waistValue = preferences.getString("waist_value", "")
            if (waistValue?.toDoubleOrNull() != null) {
                val waist = preferences.getString("waist_value", "")
                measurements[SUBTYPES.WAIST] = waist?.toDoubleOrNull() ?: 0.0
            }
        }
        if (!measurements.containsKey(SUBTYPES.NECK)) {
            val neckValue = preferences.getString("neck_value", "")
            if (neckValue?.toDoubleOrNull() != null) {
                val neck = preferences.getString("neck_value", "")
                measurements[SUBTYPES.NECK] = neck?.toDoubleOrNull() ?: 0.0
            }
        }

        return measurements
    }

    private fun readArguments() {
        // With no arguments every field keeps its default: empty identifier and tag, and no photo
        // paths.
        arguments?.run {
            cameraResponse = getParcelable<CameraResponse>("cameraResponse")
            identifier = cameraResponse?.imageIdentifier ?: ""
            tag = getString("tag", "")

            // A null cameraResponse writes null for all three sides, which the save logic treats
            // as having no photo.
            imagePaths[PhotoSide.FRONT] = cameraResponse?.frontFilePath
            imagePaths[PhotoSide.BACK] = cameraResponse?.backFilePath
            imagePaths[PhotoSide.SIDE] = cameraResponse?.sideFilePath
        }
    }

    /**
     * Photo tile width in pixels: screen width minus 2 × 16 dp and 1.15 × 16 dp of spacing,
     * divided by 2.15. Example: a 1080 px screen with 16 dp converting to 48 px gives (1080 − 96 −
     * 55.2) / 2.15 = 432.
     */
    private fun computeImageSize(): Int {
        val width = if (activity != null) {
            val displayMetrics = DisplayMetrics()
            val display = activity?.windowManager?.defaultDisplay
            display?.getMetrics(displayMetrics)
            val displayWidth = displayMetrics.widthPixels

            val width = displayWidth - 2 * dipToPixels(requireActivity(), 16.0f) -
                    1.15 * dipToPixels(
                requireActivity(),
                16.0f
            )

            (width / 2.15)
        } else {
            // Fallback size used when the fragment has no activity.
            200.0
        }

        return width.toInt()
    }

    private fun setupHeader() {
        requireView().findViewById<View>(R.id.layout_photos).findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_photos)
        requireView().findViewById<View>(R.id.layout_header).findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_header).findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_header).findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_add_check_in)
        requireView().findViewById<View>(R.id.layout_photos).findViewById<ImageView>(R.id.iv_end).visibility = View.GONE
    }

    private fun setupRecyclerViews() {
        // checkInPhotosAdapter is lateinit, so this must run before onViewCreated calls setData on
        // it.
        checkInPhotosAdapter = ProgressImagesAdapter(CheckInSource.ADD_CHECK_IN,this, computeImageSize(), 8)
        requireView().findViewById<RecyclerView>(R.id.rv_measurements).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_measurements).adapter = progressAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_measurements).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_images).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_images).adapter = checkInPhotosAdapter
    }

    /**
     * Finds the first UserInputCell whose firestoreKey is Body_Fat in any letter case, writes the
     * formatted value into it and redraws only that row.
     */
    private fun updateBodyFat(fat: String) {
        progressAdapter.items?.forEach { cell ->
            if (cell is UserInputCell) {
                if(cell.firestoreKey.equals("Body_Fat", true)) {
                    cell.value = NumberFormatter.format(fat.toDouble())
                    progressAdapter.notifyItemChanged(progressAdapter.items!!.indexOf(cell))
                    // Returns from updateBodyFat itself because forEach is inline, so no later
                    // cells are scanned.
                    return
                }
            }
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<View>(R.id.layout_header).findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btn_save).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_photos).findViewById<ImageView>(R.id.iv_end).setOnClickListener(this)
    }

    /**
     * Gathers the non-empty photo paths in front, side, back order and passes them to the view
     * model's gallery call; with only front and back set, the array has two elements.
     */
    private fun collectImagePaths() {
        val files = mutableListOf<String>()
        if(!TextUtils.isEmpty(imagePaths[PhotoSide.FRONT])) files.add(imagePaths[PhotoSide.FRONT]!!)
        if(!TextUtils.isEmpty(imagePaths[PhotoSide.SIDE])) files.add(imagePaths[PhotoSide.SIDE]!!)
        if(!TextUtils.isEmpty(imagePaths[PhotoSide.BACK])) files.add(imagePaths[PhotoSide.BACK]!!)
        viewModel.showImagesInGallery(files.toTypedArray() )
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_add_check_in
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HomeActivity).hideFragmentContainer()
        // Arguments must be read before the photo cells are built from imagePaths and identifier.
        readArguments()
        cells.clear()
        cells.addAll(viewModel.createPhotoCells(imagePaths, identifier))
        setupHeader()
        setupClickListeners()
        // Creates checkInPhotosAdapter, which the setData call at the end of this method relies
        // on.
        setupRecyclerViews()
        measurementsViewModel.getResult().observe(
            viewLifecycleOwner,
            Observer { }
        )
        viewModel.galleryResult.observe(
            viewLifecycleOwner,
            Observer { }
        )
        viewModel.cellsLiveData.observe(viewLifecycleOwner, Observer {
            progressAdapter.setData(it)
        })

        // Each upload result shows a toast, falling back to a generic text when the error or its
        // message is null.
        viewModel.uploadResult.observe(viewLifecycleOwner) { result ->
            if (result.isSuccessful) {
                showToast("Data updated successfully")
            } else {
                showToast(result.error?.localizedMessage ?: "Error updating data")
            }
        }
        checkInPhotosAdapter.setData(cells)
    }

    override fun onRefresh() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as HomeActivity).showFragmentContainer()
    }

    /**
     * Any measurement-cell click hides the keyboard and opens the body-fat calculator dialog,
     * seeded with the user's gender and the values from buildMeasurements.
     */
    override fun onItemClicked(cell: Cell) {
        KeyboardHelper.hideKeyboard(activity)
        val bodyFatFragment =
                BodyFatCalculatorFragment.newInstance(
                    UserRepository.requireCurrentUser().user.profile?.gender,
                    buildMeasurements()
                )
        bodyFatFragment.show(parentFragmentManager, BodyFatCalculatorFragment.getFragmentTag())
    }

    override fun onValueChanged(changedText: String, cell: Cell) {

    }

    override fun onItemClick(selectedText: String, cell: Cell, position: Int) {

    }

    /**
     * Hides the keyboard when position is the second-to-last row; with 10 items, that is position
     * 8. Otherwise focus jumps two rows down, but only if that row's view holder is laid out,
     * since findViewHolderForLayoutPosition returns null for rows that are not.
     */
    override fun onOptionChanged(position: Int, cell: UserInputCell) {
        if (position == progressAdapter.itemCount - 2)
            KeyboardHelper.hideKeyboard(activity)
        else {
            // Move focus to the input two rows further down the list
            val viewAtIndex =
                requireView().findViewById<RecyclerView>(R.id.rv_measurements).findViewHolderForLayoutPosition(
                    position + 2
                )
            if (viewAtIndex != null)
                viewAtIndex.itemView.findViewById<EditText>(R.id.etValueText)?.requestFocus()
        }
    }

    override fun getAdapter(): BaseViewModelFragment<*> {
        return this
    }

    /**
     * A tap on a photo tile opens the camera at that position with the current paths. identifier
     * still holds the value read from the arguments, because camera results update only
     * cameraResponse.
     */
    override fun onItemClick(position: Int, column: Int, view: View) {
        val intent = Intent(requireActivity(), CameraActivity::class.java)
        intent.putExtra("index", position)
        intent.putExtra("identifier", identifier)
        intent.putExtra("checkInImages", imagePaths)
        startActivityForResult(intent, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK is handled; the response travels inside a Bundle
        // extra named data.
        when {
            resultCode == RESULT_OK && requestCode == 100 -> {
                val response = data?.getBundleExtra("data")?.getParcelable<CameraResponse>("cameraResponse")
                // Without an initial cameraResponse, this line and the path copies below do
                // nothing, and the rebuilt cells get an empty identifier.
                cameraResponse?.imageIdentifier = response?.imageIdentifier ?: ""
                // Sides missing from the response keep their previous paths, so retaking one photo
                // leaves the others in place.
                response?.frontFilePath?.let { path ->
                    imagePaths[PhotoSide.FRONT] = path
                    cameraResponse?.frontFilePath = path
                }
                response?.sideFilePath?.let { path ->
                    imagePaths[PhotoSide.SIDE] = path
                    cameraResponse?.sideFilePath = path
                }
                response?.backFilePath?.let { path ->
                    imagePaths[PhotoSide.BACK] = path
                    cameraResponse?.backFilePath = path
                }

                cells.clear()
                cells.addAll(
                        viewModel.createPhotoCells(
                                imagePaths,
                                cameraResponse?.imageIdentifier ?: "",
                        )
                )
                // The whole strip is redrawn, since any of the three cells may have changed.
                checkInPhotosAdapter.setItems(cells)
                checkInPhotosAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The header's end icon opens the camera without an index but with the user's gender.
            R.id.iv_end -> {
                with(Intent(requireActivity(), CameraActivity::class.java)) {
                    putExtra("checkInImages", imagePaths)
                    putExtra("gender", viewModel.getGender())
                    putExtra("identifier", identifier)
                    startActivityForResult(this, 100)
                }
            }

            R.id.iv_back -> {
                goBack()
            }

            R.id.btn_save -> {
                // Ignore repeated taps within three seconds
                if(SystemClock.elapsedRealtime() - lastClickTime < 3000) return
                lastClickTime = SystemClock.elapsedRealtime()
                // Sends the current photos to the gallery before submitting.
                collectImagePaths()

                // A fresh id for each save names both the compressed photos and the uploaded file,
                // as in id.jpg.
                val checkinId = UUID.randomUUID().toString()

                // Submits when a camera response exists or at least one side has a non-empty path.
                // With neither, saving simply leaves the screen.
                if(cameraResponse != null || imagePaths.values.any { !it.isNullOrEmpty() }) {
                    val compressedImages =
                        CheckInManager.compressPhotos(
                            checkinId,
                            imagePaths
                        )

                    viewModel.submitCheckIn(
                        tag,
                        compressedImages,
                        "$checkinId.jpg"
                    )
                    // Removing earlier observers first keeps repeated saves from stacking several
                    // observers on saveSuccess.
                    viewModel.saveSuccess.removeObservers(viewLifecycleOwner)
                    viewModel.saveSuccess.observe(viewLifecycleOwner, LoadingObserver(
                        compressedImages,
                            this,
                            checkinId
                    ))
                } else {
                    goBack()
                }
            }

            else -> {

            }
        }
    }

    /**
     * Closes the screen through the host activity's back handling; does nothing when the fragment
     * is not attached.
     */
    internal fun goBack() {
        activity?.onBackPressed()
    }

    companion object {
        /**
         * Packs the tag and the optional camera response into arguments, which readArguments
         * unpacks in onViewCreated.
         */
        fun newInstance(
            tag: String,
            cameraResponse: CameraResponse?
        ) =
            AddCheckInFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("cameraResponse", cameraResponse)
                    putString("tag", tag)
                }
            }
    }


}
