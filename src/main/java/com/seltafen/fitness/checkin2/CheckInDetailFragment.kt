/*
 * Shows a vertical list of check-ins, made of header cells and detail cells with their own photo
 * rows, and opens the camera, add, edit, comparison and photo pager screens from it. Arguments
 * read in onCreate may ask for the camera, which is opened once the view has been set up.
 * viewInitialization wires the header, transitions and list, then feeds view model cells into
 * updateCheckIns, which replaces both checkIns and the adapter data. Upload events from the event
 * bus reach handleLoading, which matches photo IDs to upload file names and refreshes the loading
 * flag. A photo tap stores its row and photo positions in HomeActivity, and sharedElementCallback
 * and scrollToSelectedOnLayout read them back when the user returns.
 */
package com.seltafen.fitness.checkin2

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import androidx.transition.TransitionSet

import app.adapter.item.Cell
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import app.data.AppEventBus
import app.data.FileUploadData
import app.data.PhotoSide
import app.data.UploadState
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.views.ASImageView
import app.measurement.model.CameraResponse
import app.checkin.cell.CheckInDetailCell
import app.checkin.cell.CheckInHeaderCell
import app.ui.fragment2.CheckInListBaseFragment as CheckInBaseFragment
import app.checkin.model.CheckInDetailModel
import app.checkin.model.CheckInHeaderModel
import app.checkin.model.PhotoModel
import app.checkin.model.ProgressFragmentBundle
import app.units.AnalyticsHelper as Analytics
import app.sync.model.CheckInItem as CheckInConfig
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.progress.adapter.ProgressGalleryAdapter
import com.seltafen.fitness.ui.checkin.adapter.payload.LoadingPayload
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import com.seltafen.fitness.ui.progress.camera.CameraActivity
import com.pdora.app.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe

import java.util.EnumMap

class CheckInDetailFragment : CheckInBaseFragment(), View.OnClickListener,
    FragmentNavigator,
    CheckInCallback {

    /**
     * Receives this fragment as its callback, so cell clicks come back through onItemClick,
     * onCheckInAdded and onCheckInUpdated.
     */
    private var adapter: ProgressGalleryAdapter = ProgressGalleryAdapter(this)
    private var openCameraRequested: Boolean = false
    /**
     * Set from the arguments only when the camera was requested, or by onCheckInAdded; it is
     * handed to AddCheckInFragment after the camera returns.
     */
    private var targetTag = ""
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Latest cells in list order; handleLoading uses an index into this list as the layout
     * position in rv_check_in, so the two must stay aligned.
     */
    private var checkIns: List<Cell> = ArrayList()

    // Maps the shared element to the image of the photo that was opened last.
    private val sharedElementCallback = object : SharedElementCallback() {
        // The lookup has two levels: the outer row at the previous launcher position, then the
        // inner rv_images item at the selected position. If either one is not laid out, the map is
        // left as it is, and only names[0] is ever replaced.
        override fun onMapSharedElements(
            names: List<String>, sharedElements:
            MutableMap<String, View>
        ) {
            var view: ImageView? = null
            val previous = requireView().findViewById<RecyclerView>(ViewIds.rv_check_in)
                .findViewHolderForLayoutPosition(HomeActivity.getPreviousLauncherId())?.itemView
            val selectedRecyclerView = previous?.findViewById<RecyclerView>(R.id.rv_images)
            selectedRecyclerView?.let {
                val viewHolder = it.findViewHolderForAdapterPosition(HomeActivity.getSelectedLauncherId())
                view = viewHolder?.itemView?.findViewById<ImageView>(R.id.iv_progress)
            }
            view?.let { animView ->
                sharedElements[names[0]] = animView
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
        // Runs after readArguments, so a fragment restored from saved state drops the camera
        // request and does not open the camera a second time.
        if (savedInstanceState != null) openCameraRequested = false
        // Registered for the fragment's whole life, not just the view's; handleLoading reaches the
        // list through view?, so an event that arrives without a view only updates the model flag.
        AppEventBus.registerSubscriber(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppEventBus.unregisterSubscriber(this)
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        requireView().findViewById<View>(ViewIds.layout_header)
            .findViewById<AppCompatTextView>(ViewIds.tv_title).visibility =
            View.VISIBLE
        requireView().findViewById<View>(ViewIds.layout_header)
            .findViewById<AppCompatTextView>(ViewIds.tv_title).setText(R.string.title_check_in)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val transition = TransitionInflater.from(requireContext()).inflateTransition(
                R.transition.progress_listing_exit_transition
            )
            // The exit transition is cast to TransitionSet in onItemClick, so this resource has to
            // inflate to a set.
            transition.setDuration(200L)
            exitTransition = transition
            setExitSharedElementCallback(sharedElementCallback)
            // Held until onRefresh calls startPostponedEnterTransition.
            postponeEnterTransition()
        }
        requireView().findViewById<View>(ViewIds.layout_header)
            .findViewById<AppCompatImageView>(ViewIds.iv_end)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_pause_black
                )
            )
        setupHeaderClickListeners()
        setupRecyclerView()
        // Attached before any data arrives; the listener removes itself after the first layout
        // change.
        scrollToSelectedOnLayout()
        Analytics.logEvent(
            "screen_view", mapOf("screen_name" to "checkIn")
        )
        viewModel.getCheckInCells().observe(viewLifecycleOwner) { list ->
            updateCheckIns(list)
        }
        // The observer has an empty body; it only gives cellsLiveData an active observer while the
        // view exists.
        viewModel.cellsLiveData.observe(viewLifecycleOwner) { }
        // Called after the observers are in place; the flag is cleared before opening, so a
        // recreated view does not open the camera again.
        openCameraIfRequested()
    }

    private fun openCameraIfRequested() {
        if (openCameraRequested) {
            openCameraRequested = false
            openCamera()
        }
    }

    fun setupHeaderClickListeners() {
        val headerView = requireView().findViewById<View>(ViewIds.layout_header)
        headerView.findViewById<AppCompatImageView>(ViewIds.iv_end).setOnClickListener(this)
        val header = requireView().findViewById<View>(ViewIds.layout_header)
        header.findViewById<AppCompatImageView>(ViewIds.iv_back).setOnClickListener(this)
    }

    private fun readArguments() {
        arguments?.let {
            openCameraRequested = it.getBoolean(ARG_CAMERA)
            if (openCameraRequested) {
                // Falls back to an empty tag when the key is absent.
                targetTag = it.getString(ARG_TAG, "")
            }
        }
    }

    /**
     * Holds the fragment's lock while checkIns and the adapter data are swapped together.
     */
    @Synchronized
    private fun updateCheckIns(list: List<Cell>) {
        checkIns = list
        adapter.setData(checkIns)
    }

    // Updates the loading flag of the uploaded photo and refreshes its cell on the main thread.
    private fun handleLoading(uploadData: FileUploadData) {
        launch(Dispatchers.Main) {
            for (i in checkIns.indices) {
                // Header cells are skipped, and every other cell is cast to CheckInDetailCell.
                if (checkIns[i] is CheckInHeaderCell) continue
                val item = checkIns[i] as CheckInDetailCell
                val photos = item.checkInDetail.photos
                for (j in photos.indices) {
                    val currentPhoto = photos[j]
                    // Built as the image type key, an underscore and the identifier: a key of
                    // front with identifier 12 gives front_12, which must equal the upload's
                    // fileName.
                    val photoId = "${currentPhoto.imageType.key}_${currentPhoto.identifier}"

                    if (photoId == uploadData.fileName) {
                        val isLoading = isUploadInProgress(uploadData.uploadState)
                        currentPhoto.isLoading = isLoading

                        // Uses a payload on the inner photo adapter so only the loading state of
                        // photo j is rebound. If row i has no view holder, nothing is notified,
                        // and the model flag shows on the next bind.
                        launch(Dispatchers.Main) {
                            view?.findViewById<RecyclerView>(ViewIds.rv_check_in)
                                ?.findViewHolderForLayoutPosition(i)
                                ?.itemView
                                ?.findViewById<RecyclerView?>(R.id.rv_images)?.adapter
                                ?.notifyItemChanged(
                                    j,
                                    LoadingPayload(isLoading)
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code 100 is the one onActivityResult checks for.
     */
    private fun openCamera() {
        startActivityForResult(
            Intent(
                activity,
                CameraActivity ::class.java
            ).putExtra("gender", viewModel.getGender()),
            100
        )
    }

    companion object {
        private const val ARG_CAMERA = "openCamera"

        private const val ARG_TAG = "targetTag"

        /**
         * Both keys are always written, but readArguments reads the tag only when openCamera is
         * true.
         */
        fun newInstance(
            openCamera: Boolean = false,
            targetTag: String = ""
        ) = CheckInDetailFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean(ARG_CAMERA, openCamera)
            bundle.putString(ARG_TAG, targetTag)
            arguments = bundle
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_checkin_details
    }

    override fun getAdapter(): BaseViewModelFragment<*> {
        return this
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> activity?.onBackPressed()
            R.id.iv_end -> {
                // The comparison screen opens only when the adapter has more than two cells.
                if (adapter.itemCount > 2) {
                    navigateTo(
                        activity as BaseActivity<*>,
                        R.id.fl_content,
                        ComparisonFragment(),
                        false
                    )
                }
            }
        }
    }

    // Scrolls to the last opened check-in once the list has been laid out.
    private fun scrollToSelectedOnLayout() {
        requireView().findViewById<RecyclerView>(ViewIds.rv_check_in)
            .addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removes itself first, so the scroll is tried only on the first layout.
                    requireView().findViewById<RecyclerView>(ViewIds.rv_check_in)
                        .removeOnLayoutChangeListener(this)

                    val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rv_check_in)
                    val layoutManager = recyclerView.layoutManager
                    val previous = layoutManager?.findViewByPosition(
                        HomeActivity.getPreviousLauncherId()
                    )
                    // Scrolls back when the stored row is not laid out, or when the layout manager
                    // reports it at least partly in view, counting a row that touches the edge.
                    if (layoutManager != null && (previous == null || layoutManager.isViewPartiallyVisible(previous, false, true))) {
                        layoutManager.scrollToPosition(HomeActivity.getPreviousLauncherId())
                    }

                }
            })
    }


    private fun setupRecyclerView() {
        // Kept in a field as well as set on the list.
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.rv_check_in).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(ViewIds.rv_check_in).adapter = adapter
    }

    /**
     * Pairs with hideFragmentContainer in onItemClick, so the container shows again when this
     * fragment starts after the pager.
     */
    override fun onStart() {
        super.onStart()
        (activity as HomeActivity).showFragmentContainer()
    }

    /**
     * Covers every state: INITIALIZED and UPLOADING count as loading, while UPLOADED and FAILED do
     * not.
     */
    private fun isUploadInProgress(v: UploadState): Boolean {
        return when (v) {
            UploadState.INITIALIZED -> true
            UploadState.UPLOADING -> true
            UploadState.UPLOADED -> false
            UploadState.FAILED -> false
        }
    }

    override fun onDestroyView() {
        exitTransition = null
        super.onDestroyView()
    }


    /**
     * Opens the edit screen only when the model carries a check-in.
     */
    override fun onCheckInUpdated(checkInModel: CheckInDetailModel) {
        checkInModel.checkIn?.let {
            navigateTo(
                activity as BaseActivity<*>,
                R.id.fl_content,
                EditCheckInFragment.newInstance(
                    CheckInConfig.create(
                        checkIn = it,
                        tracking = true
                    )
                )
            )
        }
    }

    override fun onItemClick(childPosition: Int, groupPosition: Int, view: View) {
        val checkInHeader = viewModel.getCheckInHeader(groupPosition)
        val photoModel = viewModel.getPhotos(groupPosition)[childPosition]

        // Only photos whose data is completed open the pager; taps on other photos do nothing.
        if (photoModel.photoData?.completed == true) {
            // These positions are read back by sharedElementCallback and scrollToSelectedOnLayout
            // when the user returns from the pager.
            HomeActivity.setPreviousLauncherId(groupPosition)
            HomeActivity.setSelectedLauncherId(childPosition)
            val bundle = ProgressFragmentBundle(
                checkInHeader?.week,
                checkInHeader?.date,
                viewModel.getPhotos(groupPosition)
            )

            val fragment = ProgressImagePagerFragment.newInstance(bundle)
            requireView().findViewById<View>(ViewIds.layout_header).findViewById<AppCompatTextView>(ViewIds.tv_title).visibility =
                View.GONE

            (exitTransition as TransitionSet).excludeTarget(view, true)
            (activity as HomeActivity).hideFragmentContainer()
            // The tapped view is excluded from the exit transition above, so it moves only as the
            // shared element under its transitionName.
            val fragmentTransaction = parentFragmentManager.beginTransaction()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val imageIv = view.findViewById<ASImageView>(ViewIds.iv_progress)
                val imageCover = view.findViewById<ASImageView>(ViewIds.iv_progress)

                fragmentTransaction.addSharedElement(
                    imageIv, imageCover.transitionName
                )
            }
            // Reordering is allowed so the postponed enter transition can run; the pager replaces
            // this fragment and is put on the back stack.
            fragmentTransaction.setReorderingAllowed(true)
                .replace(R.id.fl_content, fragment, ProgressImagePagerFragment::class.java.simpleName)
                .addToBackStack(null).commit()
        }
    }

    /**
     * Uses the card's target tag for the check-in that AddCheckInFragment will create after the
     * camera result.
     */
    override fun onCheckInAdded(checkInModel: CheckInHeaderModel) {
        targetTag = checkInModel.checkInCard.targetTag
        openCamera()
    }

    /**
     * Starts the enter transition that viewInitialization postponed.
     */
    override fun onRefresh() {
        startPostponedEnterTransition()
    }

    /**
     * Runs on the posting thread under EventBus defaults; handleLoading moves the work to the main
     * dispatcher.
     */
    @Subscribe
    fun observeUploadState(uploadData: FileUploadData) {
        handleLoading(uploadData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Other request codes and results are ignored. A missing bundle or response gives a
            // null response, which is still passed on to AddCheckInFragment.
            resultCode == Activity.RESULT_OK && requestCode == 100 -> {
                val bundle = data?.getBundleExtra("data")
                val response = bundle?.getParcelable<CameraResponse>("cameraResponse")

                val values = EnumMap<PhotoSide, String?>(PhotoSide::class.java)
                values[PhotoSide.FRONT] = response?.frontFilePath
                values[PhotoSide.SIDE] = response?.sideFilePath
                values[PhotoSide.BACK] = response?.backFilePath

                // Hardware acceleration is requested only when the device runs API level 26.
                navigateTo(
                    activity as BaseActivity<*>,
                    R.id.fl_content,
                    AddCheckInFragment.newInstance(targetTag, response),
                    withAnim = false,
                    useHardWareAcceleration = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                )
            }
        }
    }
}
