/*
 * Base class for photo fragments that share one PhotoCaptureViewModel with their host activity.
 * Each image view shows either a drawable placeholder or picture bytes that arrive through
 * LiveData and are loaded with Glide. Subclasses implement refresh, which runs each time
 * showPlaceholder is assigned.
 */
package app.workout.photo

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.core.base.BaseViewModelFragment
import app.progress.viewmodel.PhotoCaptureViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class BasePhotoFragment : BaseViewModelFragment<PhotoCaptureViewModel>() {

    var title: String? = ""
    var showPlaceholder: Boolean = true
        set(value) {
            // The initializer sets the backing field directly, so refresh runs only on later
            // assignments, including ones that repeat the current value.
            field = value; refresh()
        }

    /**
     * sharedViewModel is scoped to the host activity, so pictures posted from one fragment are
     * seen by the others in the same activity.
     */
    private val mViewModel: PhotoCaptureViewModel by sharedViewModel()

    override val viewModel: PhotoCaptureViewModel get() {
        return mViewModel
    }

    abstract fun refresh()

    // Loads the raw image bytes into the view with Glide
    private fun loadImageWithGlide(data: ByteArray, view: AppCompatImageView) {
        // Skipping the memory cache means each load decodes again from the disk cache or from the
        // bytes.
        Glide.with(view)
            .load(data)
            .apply(
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
            )
            .into(view)
    }

    protected fun bindImage(
        imageView: AppCompatImageView,
        @DrawableRes placeholderRes: Int,
        liveData: LiveData<ByteArray>,
        bindStateDrawable: Boolean
    ) {
        // When bindStateDrawable is true, the current drawable stays until bytes arrive.
        // activity!! throws if the fragment is not attached.
        if (!bindStateDrawable) {
            imageView.setImageDrawable(ContextCompat.getDrawable(activity!!, placeholderRes))
        }
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
        // LiveData delivers its latest value to a new observer, so a recreated view shows the last
        // picture again. Null values leave the current image as it is.
        liveData.observe(viewLifecycleOwner, Observer { item ->
            if (item != null) loadImageWithGlide(item, imageView)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null view is ignored. When showPlaceholder is false, the image is cleared to null.
     */
    protected fun updatePlaceholder(view: AppCompatImageView?, @DrawableRes placeholderRes: Int) {
        if (view != null) {
            view.setImageDrawable(
                if (showPlaceholder) ContextCompat.getDrawable(activity!!, placeholderRes) else null
            )
        }
    }
}
