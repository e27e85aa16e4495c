/*
 * Runs one onboarding step that collects up to three body photos (front, side, back) in a
 * horizontal list, opens a camera screen when a row is tapped, and saves a completion answer. The
 * photoPaths map holds the current path for each side and drives every completeness check, while
 * photoDataModel holds the row models the adapter displays through PhotoCell wrappers. onCreate
 * loads photoData from the step index, viewInitialization builds the rows from paths stored in
 * viewModel.keyValues, and camera results and deletions then update both the paths and the rows.
 * After each of these, the host activity is told whether every required side has a photo.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sync.model.PhotoSlot
import app.data.PhotoSide
import app.adapter.item.Cell
import app.measurement.model.CameraResponse
import app.model2.PhotoCell
import app.model.item.PhotoItemModel
import app.listener.OnBoardingCheckinListener
import app.listener.OnDataSelectedListener as OnDataSelected
import app.listener.OnDataUpdatedListener as OnDataUpdated
import app.ui.fragment.DetailFragment
import app.zalretec.viewmodel.OnBoardingViewModel
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.fitbud.data.User
import com.seltafen.fitness.ui.onboarding.adapter.PhotoAdapter
import com.seltafen.fitness.ui.progress.camera.CameraActivity
import com.pdora.app.R
import kotlinx.android.synthetic.main.fragment_photos.*
import java.util.EnumMap
import java.util.Locale

class PhotosFragment : DetailFragment(), PhotoAdapter.PhotoActionListener {

    /**
     * Assigned in onCreate from the step index and read by every completeness check, so it must be
     * set before the view is built.
     */
    lateinit var photoData: OnBoardingViewModel.PhotoResourceData

    // camera
    private var lastResponse: CameraResponse? = null
    /**
     * Image identifier from the latest camera result; while it is non-null, a tap reopens the
     * camera with the slot index, this identifier and the current paths.
     */
    private var identifier: String? = null

    /**
     * Step index read back from the arguments written by newInstance.
     */
    private var fragmentIndex: Int? = 0
    val adapter: PhotoAdapter by lazy {
        PhotoAdapter(this)
    }

    /**
     * Current file path for each side, where null means no photo; this map, not the row models,
     * decides completeness.
     */
    private val photoPaths: EnumMap<PhotoSide, String?> =
        EnumMap(PhotoSide::class.java)

    /**
     * PhotoCell wrappers handed to the adapter; they are built only once, so they act as the flag
     * that the rows already exist.
     */
    private val adapterItems: MutableList<Cell> = mutableListOf()
    /**
     * Row models placed at PhotoSlot ordinal positions; onActivityResult also reaches them by the
     * fixed indexes 0, 1 and 2 for front, side and back.
     */
    private val photoDataModel: ArrayList<PhotoItemModel> = ArrayList()
    /**
     * Reused list that carries the single answer value sent to the view model.
     */
    private val pendingIds: ArrayList<String> = ArrayList()

    companion object Factory {
        // Stores the index under "currentFragmentIndex", the key onCreate reads.
        fun newInstance(index: Int): PhotosFragment {
            val fragment = PhotosFragment()
            val extras = Bundle()
            extras.putInt("currentFragmentIndex", index)
            fragment.arguments = extras
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_photos
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt falls back to 0 when the key is absent; the result is null only when there is no
        // arguments bundle, and then photoData stays unassigned.
        fragmentIndex = arguments?.getInt("currentFragmentIndex", 0)
        fragmentIndex?.let {
            photoData = this.getDetail(it)
        }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        tvHeader.let {
            it.text = photoData.title
        }

        rvPhoto.let {
            it.layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL, false
            )
            it.adapter = adapter
        }

        // Rows and photoPaths are filled from stored paths before the check, so a step that
        // already has its photos is reported as complete at once.
        setupPhotoItems()
        (activity as OnDataSelected).onDataSelected(hasAllRequiredPhotos())
    }

    /**
     * A side is required only when its flag is exactly true; a null or false flag makes it
     * optional. For example, front=true, side=null, back=false with only a front path gives true.
     */
    fun hasAllRequiredPhotos(): Boolean {
        return when {
            photoData.back == true && photoPaths[PhotoSide.BACK] == null -> false
            photoData.front == true && photoPaths[PhotoSide.FRONT] == null -> false
            photoData.side == true && photoPaths[PhotoSide.SIDE] == null -> false
            else -> true
        }
    }

    /**
     * If nothing is missing, a one-element list holding the done_text string is saved under
     * photoData.id and the host is notified; a null id skips the save but still notifies.
     * Otherwise a toast names the missing sides.
     */
    fun submitPhotos() {
        val missingPhotos = getMissingPhotos()

        if (missingPhotos.isEmpty()) {
            pendingIds.clear()
            pendingIds.add(getString(R.string.done_text))
            photoData.id?.let {
                viewModel.saveOnboardingResponse(
                    it,
                    pendingIds
                )
            }
            notifyDataUpdated()
            return
        }
        showMissingPhotosToast(missingPhotos)
    }

    /**
     * Returns an empty list when all required photos are present, or else the unsatisfied sides in
     * the order FRONT, SIDE, BACK. For example, with front and back required and only front set,
     * the result is [BACK].
     */
    private fun getMissingPhotos(): List<PhotoSide> {
        val frontPresent = isPhotoSatisfied(
            photoPaths[PhotoSide.FRONT],
            photoData.front
        )

        val sidePresent = isPhotoSatisfied(
            photoPaths[PhotoSide.SIDE],
            photoData.side
        )

        val backPresent = isPhotoSatisfied(
            photoPaths[PhotoSide.BACK],
            photoData.back
        )

        return arrayListOf<PhotoSide>().apply {
            if (hasAllRequiredPhotos()) {
                return@apply
            }
            if (!frontPresent) {
                add(PhotoSide.FRONT)
            }
            if (!sidePresent) {
                add(PhotoSide.SIDE)
            }
            if (!backPresent) {
                add(PhotoSide.BACK)
            }
        }
    }

    /**
     * Returns false only when the flag is exactly true and the path is null; an empty-string path
     * still counts as present.
     */
    private fun isPhotoSatisfied(path: String?, isRequired: Boolean?): Boolean {
        return !(isRequired == true && path == null)
    }

    /**
     * Request code 100 must match the code handled in onActivityResult.
     */
    private fun launchCamera(index: Int, photoIdentifier: String, images: EnumMap<PhotoSide, String?>) {
        val intent = Intent(requireActivity(), CameraActivity::class.java)
        intent.putExtra("index", index)
        intent.putExtra("identifier", photoIdentifier)
        intent.putExtra("checkInImages", images)
        intent.putExtra("gender", viewModel.userData.data?.profile?.gender)
        startActivityForResult(intent, 100)
    }

    /**
     * The body runs only while adapterItems is empty, so building the view again does not
     * duplicate rows. isFilled mirrors the required flag, not whether a photo exists. Each
     * add(index, …) needs the ordinal to be no larger than the current list size, which holds for
     * ordinals 0, 1, 2 inserted in that order.
     */
    private fun setupPhotoItems() {
        if (adapterItems.isEmpty()) {
            photoDataModel.add(
                PhotoSlot.FRONT.ordinal, PhotoItemModel(
                    null,
                    R.string.add_front, isFilled = photoData.front == true
                )
            )
            photoDataModel.add(
                PhotoSlot.SIDE.ordinal, PhotoItemModel(
                    null,
                    R.string.add_side, isFilled = photoData.side == true
                )
            )
            photoDataModel.add(
                PhotoSlot.BACK.ordinal, PhotoItemModel(
                    null,
                    R.string.add_back, isFilled = photoData.back == true
                )
            )

            // Each row takes its path from viewModel.keyValues, and the same value is copied into
            // photoPaths so the completeness checks start from the stored photos.
            for (i in photoDataModel.indices) {
                val item = photoDataModel[i]
                val photoCell = PhotoCell(item)
                photoCell.photoDataModel.imagePath =
                    when (i) {
                        PhotoSlot.FRONT.ordinal -> {
                            photoPaths[PhotoSide.FRONT] =
                                viewModel.keyValues[PhotoSide.FRONT]
                            viewModel.keyValues[PhotoSide.FRONT]
                        }
                        PhotoSlot.SIDE.ordinal -> {
                            photoPaths[PhotoSide.SIDE] =
                                viewModel.keyValues[PhotoSide.SIDE]

                            viewModel.keyValues[PhotoSide.SIDE]
                        }
                        PhotoSlot.BACK.ordinal -> {
                            photoPaths[PhotoSide.BACK] =
                                viewModel.keyValues[PhotoSide.BACK]
                            viewModel.keyValues[PhotoSide.BACK]
                        }
                        else -> ""
                    }
                adapterItems.add(i, photoCell)
            }

            adapter.setData(adapterItems)
        }

        // The keyboard is hidden on every call, including when the rows already exist.
        KeyboardHelper.hideKeyboard(activity)
    }

    /**
     * All three paths are written to the rows, nulls included, so a side missing from the map is
     * cleared; the cell list is then submitted again.
     */
    private fun updatePhotos(images: EnumMap<PhotoSide, String?>) {
        photoDataModel[PhotoSlot.FRONT.ordinal].imagePath = images[PhotoSide.FRONT]
        photoDataModel[PhotoSlot.SIDE.ordinal].imagePath = images[PhotoSide.SIDE]
        photoDataModel[PhotoSlot.BACK.ordinal].imagePath = images[PhotoSide.BACK]
        adapter.setData(adapterItems)
    }

    /**
     * Side names are uppercased and joined with the default ", " separator, for example "FRONT,
     * BACK", then placed into image_mandatory_msg.
     */
    private fun showMissingPhotosToast(missing: List<PhotoSide>) {
        val message = getString(
            R.string.image_mandatory_msg,
            missing.joinToString {
                it.name.toUpperCase(
                    Locale.getDefault()
                )
            }
        )

        showToast(
            message
        )
    }

    private fun notifyDataUpdated() {
        activity.let {
            (it as OnDataUpdated).onDataUpdated()
        }
    }

    /**
     * The side's path becomes null, so it counts as missing, while the row's path is set to an
     * empty string; the row is redrawn and completeness is reported again.
     */
    override fun onPhotoDelete(position: Int) {
        if (position == PhotoSlot.FRONT.ordinal) {
            photoPaths[PhotoSide.FRONT] = null
        } else if (position == PhotoSlot.SIDE.ordinal) {
            photoPaths[PhotoSide.SIDE] = null
        } else if (position == PhotoSlot.BACK.ordinal) {
            photoPaths[PhotoSide.BACK] = null
        }
        photoDataModel[position].imagePath = ""
        adapter.notifyItemChanged(position)
        (activity as OnDataSelected).onDataSelected(hasAllRequiredPhotos())
    }

    /**
     * Before any camera result has supplied an identifier, a tap opens the camera with only the
     * gender, without a slot index or paths.
     */
    override fun onItemClick(position: Int) {
        if (identifier != null) {
            launchCamera(position, identifier!!, photoPaths)
        } else {
            KeyboardHelper.hideKeyboard(requireActivity())
            val intent =
                Intent(activity, CameraActivity::class.java)
            intent.putExtra(
                "gender",
                viewModel.userData.data?.profile?.gender
            )
            startActivityForResult(intent, 100)
        }
    }

    /**
     * Reads the CameraResponse from the "data" bundle. If the remembered lastResponse has an
     * identifier, only sides with non-null paths in the new response overwrite the old ones.
     * Otherwise all three paths are replaced, nulls included, and this response is remembered. For
     * example, a first result with front and side replaces everything, and a later result with
     * only back adds back and keeps the other two. Completeness is reported after any result,
     * including a cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    val cameraIntent: Bundle? =
                        data?.getBundleExtra("data")
                    val response: CameraResponse? =
                        cameraIntent?.getParcelable("cameraResponse")

                    when {
                        lastResponse?.imageIdentifier != null -> {
                            response?.frontFilePath?.let { path ->
                                photoPaths[PhotoSide.FRONT] = path
                                response.frontFilePath = photoPaths[PhotoSide.FRONT]
                                photoDataModel[0].imagePath = photoPaths[PhotoSide.FRONT]
                                adapter.notifyItemChanged(0)
                            }

                            response?.sideFilePath?.let { path ->
                                photoPaths[PhotoSide.SIDE] = path
                                response.sideFilePath = photoPaths[PhotoSide.SIDE]
                                photoDataModel[1].imagePath = photoPaths[PhotoSide.SIDE]
                                adapter.notifyItemChanged(1)
                            }

                            response?.backFilePath?.let { path ->
                                photoPaths[PhotoSide.BACK] = path
                                response.backFilePath = photoPaths[PhotoSide.BACK]
                                photoDataModel[2].imagePath = photoPaths[PhotoSide.BACK]
                                adapter.notifyItemChanged(2)
                            }
                        }
                        else -> {
                            photoPaths[PhotoSide.FRONT] = response?.frontFilePath
                            photoPaths[PhotoSide.BACK] = response?.backFilePath
                            photoPaths[PhotoSide.SIDE] = response?.sideFilePath
                            lastResponse = response
                            updatePhotos(
                                photoPaths
                            )
                        }
                    }
                    // Taken from the new response, so a response without an identifier sends the
                    // next tap down the bare launch path.
                    identifier = response?.imageIdentifier
                    activity.let {
                        (it as OnBoardingCheckinListener).onCheckinImagesUpdated(photoPaths)
                    }
                }
            }
        }
        (activity as OnDataSelected).onDataSelected(hasAllRequiredPhotos())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
