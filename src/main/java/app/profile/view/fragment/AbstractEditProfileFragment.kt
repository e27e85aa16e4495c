/*
 * Provides the shared behaviour of profile editing screens: loading the profile through
 * UploadProfileViewModel, picking and compressing a profile image, and starting its upload. On
 * preparation it fetches the profile and observes three LiveData streams, forwarding results to
 * abstract hooks the subclass implements. Picking runs from checkStoragePermission through
 * openImagePicker to onActivityResult and compressAndSendFile, which stores the image on the view
 * model. Uploads run over EventBus: a FileNameEvent starts uploadFile, and FileUploadData progress
 * goes back to the view model.
 */
package app.profile.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.units.AnalyticsHelper as AppAnalytics
import app.data.AppEventBus
import app.data.FileNameEvent
import app.data.FileUploadData
import app.core.image.ImageEncoder
import app.profile.R
import app.profile.model2.ProfileHelper
import app.measurements.viewmodel.UploadProfileViewModel
import app.data.Resource
import app.core.base.BaseViewModelFragment
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.FileUtils
import com.seltafen.base.utils.PermissionHandler
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.util.UUID

abstract class AbstractEditProfileFragment : BaseViewModelFragment<UploadProfileViewModel>(), PermissionHandler {
    private val profileViewModel: UploadProfileViewModel by viewModel()
    /**
     * Separate request codes for the picker result and the permission result. Each callback checks
     * its own code, so the two must differ.
     */
    private val requestCodePick = 110
    private val requestCodeStoragePermission = 111
    private val storagePermission: String by lazy {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    }

    abstract fun onError(message: String)
    override fun onPreparationFinished(view: View) {
        super.onPreparationFinished(view)
        // The fetch starts before the observers are attached. LiveData still delivers its latest
        // value to an observer added afterwards.
        profileViewModel.fetchProfile()
        observeDataChange()

    }

    private fun observeDataChange() {
        profileViewModel.getStates().observe(viewLifecycleOwner, Observer { response ->
            when (response) {
                is Resource.Success -> {
                    renderItems(response.data)
                }
                is Resource.Failure -> {
                    onError(response.message)
                }
                null -> {}
            }
        })

        // Each emission of the loading state, whatever its value, is shown through onError with
        // the enter-at-least-one-value message.
        profileViewModel.getLoadingState().observe(viewLifecycleOwner, Observer {
            onError(getString(R.string.toast_enter_atleast_one_value))
        })

        profileViewModel.getDoneState().observe(viewLifecycleOwner, Observer {
            onSaveStateChanged(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful pick for requestCodePick with a non-null Uri is processed.
            // Cancellations and other results are ignored.
            if (requestCode == requestCodePick && data != null) {
                data.data?.let {
                    compressAndSendFile(it)
                }
            }
        }
    }

    private fun compressAndSendFile(fileURI: Uri) {
        launch {
            val uuid = UUID.randomUUID().toString()
            val mimeType = FileUtils.getMimeType(fileURI)
            val extension = FileUtils.getExtensionFromMimeType(mimeType)
            val path = FileUtils.getFilePath(fileURI)
            // The resolved path is force-unwrapped, so a Uri that FileUtils cannot map to a path
            // throws here.
            val file = File(path!!)

            //Compress file
            val compressedFileData = ImageEncoder.compressImage(
                    file = file,
                    format = FileUtils.getCompressFormat(mimeType),
                    resolution = 1920f,
                    quality = 80,
                    outputPath = ProfileHelper.instance.getProfileImagePath(uuid + extension)
            )

            // The view model gets the same name together with the encoding of the picked file at
            // path, not of the compressed copy.
            val profilePic = UploadProfileViewModel.ProfilePic(uuid + extension, ImageEncoder.encode(path))
            profileViewModel.setProfilePic(profilePic)

            onImageCompressed(compressedFileData.file.name)
            AppAnalytics.instance.logEvent("me_profile_dp_updated", HashMap())

        }
    }

    abstract fun onImageCompressed(file: String)

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestCodeStoragePermission) {
            // The permission is checked again instead of reading grantResults, so the picker opens
            // only if the permission is held now.
            if (ContextCompat.checkSelfPermission(requireActivity(), getStoragePermission()) ==
                    PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate and unregistering in onDestroy keeps the subscription alive for
        // the fragment's whole life, including while its view is destroyed.
        AppEventBus.instance.registerSubscriber(subscriber = this)
    }


    override fun onDestroy() {
        super.onDestroy()
        AppEventBus.instance.unregisterSubscriber(subscriber = this)
    }

    /**
     * This method handles the EventBus notification of image upload progress
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileUploaded(fileUploadData: FileUploadData) {
        profileViewModel.onFileUploaded(fileUploadData)
    }

    /**
     * This method handles the EventBus notification of a profile picture to upload and
     * starts its upload
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isUploadProfilePic(uploadProfilePic: FileNameEvent) {
        // Events with a null file name are ignored. Otherwise the local profile image with that
        // name is uploaded to the PROFILE storage folder, and the current time, formatted as day,
        // month, year and time, is passed to uploadFile.
        uploadProfilePic.fileName?.let {
            showUploadStarted()
            val ref = StorageReferences.instance.getOriginalUploadReference(StorageFolder.PROFILE,
                    it)
            val file = Uri.fromFile(File(ProfileHelper.instance.getProfileImagePath(it)))
            uploadFile(ref, file, DateHelper.instance.format(pattern = "ddMMyyyy HH:mm:ss"))
        }
    }


    abstract fun uploadFile(ref: StorageReference, file: Uri, format: String)

    abstract fun showUploadStarted()

    abstract fun onSaveStateChanged(saving: Boolean)

    abstract fun renderItems(items: List<Cell>)

    fun checkStoragePermission() {
        // The request code passed here is the one that onRequestPermissionsResult checks before it
        // opens the picker.
        this.checkOrRequestPermission(this, getStoragePermission(), requestCodeStoragePermission) {
            openImagePicker()
        }
    }

    private fun openImagePicker() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        // The chooser starts with requestCodePick, which onActivityResult matches in order to hand
        // the picked Uri to compressAndSendFile.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_image))
                , requestCodePick)
    }

    @JvmName("storagePermission")
    private fun getStoragePermission(): String {
        return storagePermission
    }

    override val viewModel: UploadProfileViewModel get() {
        return profileViewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
