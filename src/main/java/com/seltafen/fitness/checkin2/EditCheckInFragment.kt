/*
 * Edits an existing check-in: it shows the check-in's progress photos in a horizontal list and one
 * editable row per measurement, then writes both back through the view model on save. The check-in
 * comes from the fragment arguments in viewInitialization. Its measurement records are attached as
 * tags to the rows, so validation and the body-fat fill can map each row back to its record. Two
 * maps are shared between the photo list, the camera round trip and the save: imageHashMap holds
 * newly captured paths by side, and cellMap holds paths of tapped photos by slot. onCreate must
 * deliver userWrap before onClick can read the user profile.
 */
package com.seltafen.fitness.checkin2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltafen.base.utils.NumberFormatter
import com.seltafen.fitbud.data.SUBTYPES
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.checkin3.EditCheckInViewModel
import com.seltafen.fitness.progress.adapter.ImageCellAdapter
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.bmr.BodyFatCalculatorFragment
import com.seltafen.fitness.ui.progress.camera.CameraActivity
import com.seltafen.fitness.views.MeasurementsLayout
import com.pdora.app.R

import app.data.PhotoSide as ProgressImageType
import app.data.EventObserver
import app.adapter.item.Cell
import app.util.ContextUtils
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.checkin.CheckInManager
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.sync.model.PhotoSlot
import app.sync.model.CheckInItem as CheckInWrap
import app.sync.model.TrackedMeasurement as MeasurementWrap
import app.sync.model.ProgressPhoto as Photo
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import app.measurement.model.CameraResponse

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.EnumMap
import java.util.HashMap

class EditCheckInFragment : BaseViewModelFragment<EditCheckInViewModel>(), ImageCellAdapter.Listener, View.OnClickListener, FragmentNavigator {

    /**
     * Injected with Koin and returned by the overridden viewModel property, so the base class and
     * this fragment use the same instance.
     */
    private val checkInViewModel: EditCheckInViewModel by viewModel()

    /**
     * Assigned in viewInitialization; any use before that throws because the property is lateinit.
     */
    lateinit var checkIn: CheckInWrap
    /**
     * Filled in onActivityResult with fresh camera paths, then passed to the camera intent, the
     * save call and the exit-time deletion.
     */
    private val imageHashMap = EnumMap<ProgressImageType, String>(ProgressImageType::class.java)
    /**
     * Records the path of each tapped photo under its slot; an entry is removed when the camera
     * returns a new photo for that slot.
     */
    private val cellMap = EnumMap<PhotoSlot, String>(PhotoSlot::class.java)
    private lateinit var picAdapter: ImageCellAdapter
    override fun getLayoutRes(): Int {
        return R.layout.fragment_edit_checkin
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val header = requireView().findViewById<View>(ViewIds.header_layout);

        header.findViewById<AppCompatTextView>(ViewIds.tv_title).visibility = View.VISIBLE
        header.findViewById<AppCompatTextView>(ViewIds.tv_title).text = getString(R.string.title_edit_check_in)
        requireView().findViewById<View>(ViewIds.edit_layout_photos).findViewById<AppCompatTextView>(ViewIds.tv_title).text = getString(R.string.title_photos)
        requireView().findViewById<View>(ViewIds.edit_layout_measurements).findViewById<AppCompatTextView>(ViewIds.tv_title).text = getString(R.string.title_measurements)

        header.findViewById<AppCompatImageView>(ViewIds.iv_back).visibility = View.VISIBLE
        header.findViewById<AppCompatImageView>(ViewIds.iv_back).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_close));

        // Casting a missing argument to the non-null type throws, so the fragment must be created
        // through newInstance.
        checkIn = arguments?.get("checkInData") as CheckInWrap
        // load images
        viewModel.replacePhotos(checkIn.photos, checkIn.imagePath)
        setupPhotos()
        val list = CheckInManager.toMeasurementRecords(checkIn.checkIn.measurements)
        // Replaces checkIn.measurements with the converted list, so validation and save iterate
        // the same objects the rows are tagged with.
        checkIn.measurements = list
        list.forEach {item->
            val view = requireView().findViewById<MeasurementsLayout>(ViewIds.measurementLayout)
            // A stored 0.0 is shown as an empty field rather than "0", so an unset measurement
            // reads as blank.
            val measurementView = view.addMeasurementRow(
                item,
                if (item.value != 0.0) NumberFormatter.format(item.value) else "",
                this
            )
            // The tag lets validateMeasurements and fillBodyFatField map a row back to its record;
            // every row must carry one or the cast fails.
            measurementView.tag = item
        }
        setupClickListeners(view)
        setupViewModelObserver()
    }

    /**
     * Finds the row whose key matches the body-fat subtype, ignoring case, and writes the
     * formatted number into its field; a non-numeric string leaves the rows unchanged.
     */
    private fun fillBodyFatField(bodyFatStr: String) {
        val measurementsLayout = requireView().findViewById<MeasurementsLayout>(ViewIds.measurementLayout)
        for (i in 0 until measurementsLayout.childCount) {
            val rowView = measurementsLayout.getChildAt(i)
            val measurement = rowView.tag as MeasurementWrap
            if (measurement.key.equals(SUBTYPES.BODY_FAT.value, true)) {
                // This return leaves the whole method, not just the current row.
                val bodyFat = bodyFatStr.toDoubleOrNull() ?: return

                val formatted = NumberFormatter.format(bodyFat)

                rowView.findViewById<EditText>(R.id.etValueText).setText(formatted)
            }
        }
    }

    private fun setupPhotos() {
        picAdapter = ImageCellAdapter(this)
        requireView().findViewById<RecyclerView>(ViewIds.photosRv).apply {
            layoutManager = LinearLayoutManager(this@EditCheckInFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = picAdapter
        }
        val list = viewModel.photos
        picAdapter.setImages(
            list,
            calculateItemWidth(
                requireContext(),
                activity?.screenWidth()!!
            )
        )
    }

    //region calculateItemWidth
    fun calculateItemWidth(context: Context, screenWidth: Int): Int {
        // Subtracts two 16dp side margins and 1.15 of a 16dp gap, then divides by 2.15, so a
        // little over two cells fit across; if 16dp is 42px on a 1080px screen, (1080 - 84 - 48.3)
        // / 2.15 gives 440.
        return ((screenWidth - ContextUtils.dipToPixels(context, 16f) * 2 -
                ContextUtils.dipToPixels(context, 16f) * 1.15) / 2.15).toInt()
    }
    //endregion

    //region here to get screen resolution for device
    fun Activity.screenWidth(): Int {
        val displayMetrics = DisplayMetrics()
        // If windowManager is null the metrics stay unfilled and the width returned is 0.
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }
    //endregion

    override fun onImageClicked(cell: Cell, position: Int) {
        // Other cell types are ignored.
        if (cell is Photo) {
            cellMap[cell.slot] = cell.path
            viewModel.deleteLocalFile(cell.path)
        }
    }

    /**
     * An empty fileName means the slot has no photo, so the camera opens with request code 100,
     * which onActivityResult handles; otherwise the preview for that file replaces the content
     * frame.
     */
    override fun onImageAction(fileName: String, cell: Cell, position: Int) {
        if (TextUtils.isEmpty(fileName)) {
            val intent = Intent(requireActivity(), CameraActivity::class.java)
            intent.putExtra("index", position)
            intent.putExtra("identifier", checkIn.imagePath)
            // The EnumMap goes in as a Serializable extra, so the camera gets the paths already
            // captured in this session.
            intent.putExtra("checkInImages", imageHashMap)
            intent.putExtra("gender", viewModel.getGender())
            intent.putExtra("checkInEditData", 1)
            startActivityForResult(intent, 100)
        } else with(this@EditCheckInFragment) {
            replaceFragment(
                activity as BaseActivity<*>,
                R.id.fl_content,
                CheckInPreviewFragment.newInstance(fileName),
                true
            )
        }
    }

    private fun setupClickListeners(view: View) {
        val header = requireView().findViewById<View>(ViewIds.header_layout)
        // The back button does not navigate itself; the observer in setupViewModelObserver goes
        // back once the deletion reports true.
        header.findViewById<AppCompatImageView>(ViewIds.iv_back).setOnClickListener {
            viewModel.deleteCheckInImageOnExit(imageHashMap)
        }
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            if (validateMeasurements()) {
                val list = checkIn.measurements
                val measurements = mutableListOf<MeasurementWrap>()
                list.forEach {
                    val value = it.value
                    measurements.add(it)
                    // Copies each validated value into the check-in's own measurement map; if that
                    // map is null, nothing is written there.
                    checkIn.checkIn.measurements?.put(
                        it.key,
                        it.value
                    )
                }
                // Runs before saveCheckIn, handing the captured paths to the view model first.
                uploadPhotos()
                checkIn.measurements = measurements
                viewModel.saveCheckIn(checkIn, imageHashMap, cellMap)
                // The screen is popped straight after the save call, without waiting for any
                // result.
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Collects captured paths in front, side, back order and skips missing or empty ones; with
     * only FRONT and BACK set, the array is [front, back].
     */
    private fun uploadPhotos() {
        val imagesList = mutableListOf<String>()
        if (!TextUtils.isEmpty(imageHashMap[ProgressImageType.FRONT])) {
            imagesList.add(imageHashMap[ProgressImageType.FRONT]!!)
        }
        if (!TextUtils.isEmpty(imageHashMap[ProgressImageType.SIDE])) {
            imagesList.add(imageHashMap[ProgressImageType.SIDE]!!)
        }
        if (!TextUtils.isEmpty(imageHashMap[ProgressImageType.BACK])) {
            imagesList.add(imageHashMap[ProgressImageType.BACK]!!)
        }
        viewModel.showImagesInGallery(imagesList.toTypedArray())
    }

    /**
     * Runs two passes. The first pass writes every row's input into its tagged record: empty input
     * becomes 0.0, a number is converted through findConvertedValue (null also becomes 0.0), and
     * non-numeric text shows an error and returns false, leaving earlier rows already updated. The
     * second pass checks mandatory keys against the config.
     */
    private fun validateMeasurements(): Boolean {
        // Read each row's entered value into its measurement
        val measurementsLayout = requireView().findViewById<MeasurementsLayout>(ViewIds.measurementLayout)
        for (i in 0 until measurementsLayout.childCount) {

            val rowView = measurementsLayout.getChildAt(i)
            val measurement = rowView.tag as MeasurementWrap

            val input = rowView.findViewById<TextView>(R.id.etValueText).text.toString()

            val resolved = if (input.isEmpty()) {
                0.0
            } else {
                val number = input.toDoubleOrNull()
                if (number == null) {
                    Toast.makeText(requireContext(), getString(R.string.error_msg), Toast.LENGTH_LONG).show()
                    return false
                }
                CheckInConfigStore.findConvertedValue(measurement.key, number)
                    ?: 0.0
            }

            measurement.value = resolved
        }

        // Get Measurements from the config
        val configoverrides =
            PlanRepository.getCurrentPlan()?.plan?.overrides
        // The plan's override config is used first; if any link in that chain is null, the
        // trainer's check-in config is used instead; if both are null, no mandatory check runs.
        val measurementsFromConfig = configoverrides?.checkin_config?.measurements ?: TrainerRepository.getCurrentTrainer()?.trainer?.checkInConfig?.measurements
        measurementsFromConfig?.let { map ->
            map.keys.iterator()

            for (item in checkIn.measurements) {
                if (map.containsKey(item.key)) {
                    // Only an explicit optional == false makes a key mandatory; a null optional
                    // counts as optional.
                    val mandatory = map[item.key]?.optional == false
                    // Example: a mandatory key left blank resolves to 0.0 and fails with a "<key>
                    // <field_mandatory>" toast.
                    if (mandatory && item.value <= 0) {
                        Toast.makeText(
                            requireContext(),
                            "${item.key} ${getString(R.string.field_mandatory)}",
                            Toast.LENGTH_LONG
                        ).show()
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun setupViewModelObserver() {
        // Closes the screen when the exit-time image deletion started from the back button reports
        // true.
        viewModel.imageDeleteStatus.observe(viewLifecycleOwner, EventObserver { status ->
            if (status) {
                activity?.onBackPressed()
            }
        })
    }

    fun updateMeasurements(value: String, data: HashMap<SUBTYPES, Double>) {
        (if (value.isNotEmpty()) value.toDouble() else null)?.let {
            fillBodyFatField(value)
        }
        // Copies the map, so later changes to the caller's map do not reach the view model.
        viewModel.lastMeasurements = HashMap(data)

    }

    override val viewModel: EditCheckInViewModel get() {
        return checkInViewModel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code 100, the camera launch in onImageAction, are
        // handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    // The CameraResponse is nested in a bundle stored under the "data" extra.
                    val camresp = data?.getBundleExtra("data")
                        ?.getParcelable<CameraResponse>("cameraResponse")

                    camresp?.apply {
                        // Each side with a new path replaces the stored path and drops that slot
                        // from cellMap, so the new photo supersedes the tapped one.
                        frontFilePath?.let {
                            cellMap.remove(PhotoSlot.FRONT)
                            imageHashMap[ProgressImageType.FRONT] = it
                        }
                    }

                    camresp?.apply {
                        sideFilePath?.let {
                            cellMap.remove(PhotoSlot.SIDE)
                            imageHashMap[ProgressImageType.SIDE] = it
                        }
                    }

                    camresp?.apply {
                        backFilePath?.let {
                            cellMap.remove(PhotoSlot.BACK)
                            imageHashMap[ProgressImageType.BACK] = it
                        }
                    }
                    val uList = mutableListOf<Cell>()
                    // Rebuilds the whole list from the updated maps; an empty identifier is passed
                    // when the response is missing.
                    uList.addAll(viewModel.buildPhotoList(imageHashMap, camresp?.imageIdentifier ?: "", cellMap))
                    picAdapter.setItems(uList)
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as HomeActivity).hideFragmentContainer()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as HomeActivity).showFragmentContainer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment itself is the lifecycle owner, so userWrap is set from the first successful
        // user result, before the view exists.
        UserRepository.getUserLiveData().observe(
            this,
            Observer {
                if (it.isSuccessful) {
                    it.data?.let { userWrap ->
                        viewModel.userWrap = userWrap

                    }
                }
            })
    }

    override fun onClick(v: View?) {
        // Depends on userWrap having been set by the observer in onCreate.
        val user = viewModel.userWrap.user.profile
        val lastMeasurements = viewModel.collectMeasurements(checkIn)

        BodyFatCalculatorFragment.newInstance(
            user?.gender ?: "",
            bodyFatData = lastMeasurements
        ).show(parentFragmentManager, BodyFatCalculatorFragment.getFragmentTag())
    }

    companion object {
        fun newInstance(checkIn: CheckInWrap): EditCheckInFragment {
            val fragment = EditCheckInFragment()
            val bundle = Bundle()
            // Stored under "checkInData", the key viewInitialization reads back.
            bundle.putParcelable("checkInData", checkIn)
            fragment.arguments = bundle
            return fragment
        }
    }

}
