/*
 * Shows a user's before and after check-in photos side by side with date and title labels, lets
 * the user pick a measurement overlay from a list, and shares the pair as one composed image.
 * onViewCreated reads the arguments into photoMap and photoIndex, binds both photos through Glide,
 * then fills the overlay list and preselects the third entry. Each selection goes through
 * onCellBound, which updates the on-screen labels and stores the chosen key in selectedOverlay.
 * Sharing later reads that key: loadBitmaps fetches both full images, composeAndShare draws text
 * onto each, and shareBitmaps stitches them and sends an ACTION_SEND intent.
 */
package com.seltafen.fitness.checkin2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.NumberFormatter
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.progress.adapter.BodyCellListAdapter
import com.seltafen.fitness.ui.home.HomeActivity
import app.adapter.item.Cell
import app.checkin.cell.ShareOverlayCell
import app.ui.fragment2.OverlayListBaseFragment as BaseFragment
import app.checkin.model.ComparePhotosModel
import app.checkin.model.ShareOverlayModel
import app.core.image.ImageEncoder
import com.pdora.app.R
import kotlin.concurrent.thread
import kotlin.math.roundToInt

class CheckInShareFragment : BaseFragment(), View.OnClickListener, BodyCellListAdapter.Listener {

    companion object {
        /**
         * The bundle keys "photoMap" and "index" must match the ones readArguments reads back. The
         * map is stored as a Serializable, so its values must be serializable too.
         */
        fun newInstance(index: Int, hashMap: HashMap<String, ComparePhotosModel>): CheckInShareFragment {
            val fragment=CheckInShareFragment()
            val bundle = Bundle()
            bundle.putSerializable("photoMap", hashMap)
            bundle.putInt("index",index)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var overlayList: List<Cell>
    /**
     * Set only by onCellBound. The labels, composeAndShare and drawOverlayText all read it to pick
     * which measurement to print.
     */
    private var selectedOverlay: String? = null    //selected overlay from Body Cells
    private var photoMap: HashMap<String, ComparePhotosModel> = hashMapOf()
    private val overlayAdapter = BodyCellListAdapter(this)
    /**
     * Index of the highlighted overlay cell in overlayList, or -1 while nothing is highlighted
     * yet.
     */
    private var selectedPosition: Int = -1
    /**
     * Which entry of each side's imageList is shown and shared. It comes from the "index" argument
     * and defaults to 0.
     */
    private var photoIndex: Int = 0

    override fun getLayoutRes(): Int = R.layout.fragment_checkin_share


    /**
     * Order matters here. readArguments must fill photoMap before setupOverlayList, because the
     * preselection there calls updateComparisonLabels, which reads measurements from photoMap.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HomeActivity).hideFragmentContainer()
        setupHeader()
        setupClickListeners()
        readArguments()
        setupOverlayList()
    }

    private fun setupHeader(){

        requireView().findViewById<View>(ViewIds.layoutHeader).run {

            findViewById<AppCompatImageView>(ViewIds.ivBack).run {
                visibility = View.VISIBLE
            }

            findViewById<AppCompatTextView>(ViewIds.tvTitle).run {
                visibility = View.VISIBLE
                text=getString(R.string.title_share)
            }
        }

    }

    /**
     * The preselection below also runs the full onCellBound path. So opening the screen with more
     * than two overlays already highlights item 2 and fills the value and unit labels. With two or
     * fewer overlays, nothing is selected and selectedOverlay stays null.
     */
    private fun setupOverlayList(){
        //Setup List
        requireView().findViewById<RecyclerView>(ViewIds.rvOptions).run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }

        requireView().findViewById<RecyclerView>(ViewIds.rvOptions).run {
             adapter=overlayAdapter
        }

        // The list is copied from viewModel.items, and selectOverlay changes the models inside it.
        // It must be assigned before any onCellBound call, because overlayList is lateinit.
        overlayList=viewModel.items.toMutableList()
        overlayAdapter.setData(overlayList)

        if(overlayList.size > 2){
            // Both here and in selectOverlay, every item is assumed to be a ShareOverlayCell. Any
            // other Cell type at a touched index would throw ClassCastException.
            onCellBound(2, (overlayList[2] as ShareOverlayCell).shareOverlayModel)
        }

    }

    private fun setupClickListeners() {
        requireView().findViewById<View>(ViewIds.layoutHeader).findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(ViewIds.btnShare).setOnClickListener(this)
    }

    /**
     * Each photo slot loads the stored upload through StorageReferences. A locally decoded copy of
     * photoData.imageData shows as the Glide thumbnail until the full image arrives. The storage
     * name is "<imageType key>_<identifier>". Any null part is written into the string as the text
     * "null" by Kotlin interpolation.
     */
    private fun readArguments() {
        arguments?.run {
            photoIndex = getInt("index",0)
            photoMap = getSerializable("photoMap") as HashMap<String, ComparePhotosModel>
        }

        //Set Images
        photoMap["before"]?.imageList?.get(photoIndex)?.photoData?.let { data ->

            val imagePaths = "${photoMap["before"]?.imageList?.get(photoIndex)?.imageType?.key}_${photoMap["before"]?.imageList?.get(photoIndex)?.identifier}"

            // If the "before" entry or its photoData is missing, this block is skipped and the
            // view keeps whatever the layout gives it.
            requireView().findViewById<View>(ViewIds.layoutComparePhotos).findViewById<AppCompatImageView>(ViewIds.ivBefore).run {
                Glide.with(this)
                    .asBitmap().load(
                        StorageReferences.getUploadReference(StorageFolder.CHECK_IN, imagePaths, false)
                    )
                    .thumbnail(loadImage(this, data.imageData))
                    .into(this)
            }
        }

        photoMap["after"]?.imageList?.get(photoIndex)?.photoData?.let { data ->

            val imagePaths = "${photoMap["after"]?.imageList?.get(photoIndex)?.imageType?.key}_${photoMap["after"]?.imageList?.get(photoIndex)?.identifier}"

            requireView().findViewById<View>(ViewIds.layoutComparePhotos).findViewById<AppCompatImageView>(ViewIds.ivAfter).run {
                Glide.with(this)
                    .asBitmap().load(
                        StorageReferences.getUploadReference(StorageFolder.CHECK_IN, imagePaths, false)
                    )
                        .thumbnail(loadImage(this, data.imageData))
                    .into(this)
            }
        }

        //Set Dates
        requireView().findViewById<View>(ViewIds.layoutComparePhotos).run {

            // A missing "before" or "after" entry falls back to the empty_text resource for both
            // date and title.
            findViewById<View>(ViewIds.layoutBottomBefore).findViewById<TextView>(ViewIds.tvDate).run {
                text = photoMap["before"]?.date ?: getString(R.string.empty_text)
            }

            findViewById<View>(ViewIds.layoutBottomBefore).findViewById<TextView>(ViewIds.tvDay).run {
                text = photoMap["before"]?.title ?: getString(R.string.empty_text)
            }

            findViewById<View>(ViewIds.layoutBottomAfter).findViewById<TextView>(ViewIds.tvDate).run {
                text = photoMap["after"]?.date ?: getString(R.string.empty_text)
            }

            findViewById<View>(ViewIds.layoutBottomAfter).findViewById<TextView>(ViewIds.tvDay).run {
                text = photoMap["after"]?.title ?: getString(R.string.empty_text)
            }
        }

    }

    /**
     * Undoes the hideFragmentContainer call made in onViewCreated. Both calls cast activity to
     * HomeActivity, so this fragment only works hosted there.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as HomeActivity).showFragmentContainer()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.ivBack -> activity?.onBackPressed()
            ViewIds.btnShare -> onShareClicked()
        }
    }

    private fun onShareClicked(){
        // Loading runs asynchronously in Glide, tied to this fragment's lifecycle
        refreshImages()
    }

    /**
     * There are three cases. From -1 (nothing selected), the new cell is marked and redrawn.
     * Choosing a different cell unmarks and redraws the old one, then marks the new one. Choosing
     * the current cell again changes nothing. For example, with selectedPosition 2, choosing 4
     * redraws 2 and 4, and selectedPosition becomes 4.
     */
    private fun selectOverlay(newPosition:Int){
        if (newPosition != selectedPosition && selectedPosition != -1) {
            (overlayList[selectedPosition] as ShareOverlayCell).shareOverlayModel.isSelected = false
            overlayAdapter.notifyItemChanged(selectedPosition)

            (overlayList[newPosition] as ShareOverlayCell).shareOverlayModel.isSelected = true
            overlayAdapter.notifyItemChanged(newPosition)
            selectedPosition = newPosition
        }else if(selectedPosition == -1){
            (overlayList[newPosition] as ShareOverlayCell).shareOverlayModel.isSelected = true
            overlayAdapter.notifyItemChanged(newPosition)
            selectedPosition = newPosition
        }
    }

    /**
     * This is the BodyCellListAdapter.Listener callback, also called directly for the
     * preselection. The model's firestoreKey is both the key looked up in each measurementMap and
     * the value that selects the "NONE" behaviour.
     */
    override fun onCellBound(position: Int, shareOverlayModel: ShareOverlayModel) {

        selectOverlay(position)

        updateComparisonLabels(shareOverlayModel.firestoreKey)

        selectedOverlay=shareOverlayModel.firestoreKey

    }

    /**
     * The key "NONE" hides the value and unit views on both sides. Any other key, including null,
     * shows them. A missing measurement then shows "0" through formatValue, and its unit comes
     * from unitType.unit, formatted by string_with_space.
     */
    private fun updateComparisonLabels(key:String?){

        requireView().findViewById<View>(ViewIds.layoutComparePhotos).run {
            val layoutBefore= findViewById<View>(ViewIds.layoutBottomBefore)
            val layoutAfter= findViewById<View>(ViewIds.layoutBottomAfter)

            val tvValueBefore=layoutBefore.findViewById<AppCompatTextView>(ViewIds.tvValue)
            val tvUnitBefore=layoutBefore.findViewById<AppCompatTextView>(ViewIds.tvUnit)
            val tvValueAfter=layoutAfter.findViewById<AppCompatTextView>(ViewIds.tvValue)
            val tvUnitAfter=layoutAfter.findViewById<AppCompatTextView>(ViewIds.tvUnit)

            when(key){
                "NONE" ->{
                    changeVisibility(View.GONE,tvValueBefore,tvUnitBefore,tvValueAfter,tvUnitAfter)

                }else -> {
                    changeVisibility(View.VISIBLE,tvValueBefore,tvUnitBefore,tvValueAfter,tvUnitAfter)
                    tvValueBefore.text= formatValue(photoMap["before"]?.measurementMap?.get(key)?.value)
                    tvUnitBefore.text = getString(R.string.string_with_space,photoMap["before"]?.measurementMap?.get(key)?.unitType?.unit)
                    tvValueAfter.text = formatValue(photoMap["after"]?.measurementMap?.get(key)?.value)
                    tvUnitAfter.text= getString(R.string.string_with_space,photoMap["after"]?.measurementMap?.get(key)?.unitType?.unit)
                }
            }
        }
    }

    /**
     * Starts two independent Glide loads whose callbacks share the two local variables. Whichever
     * image arrives second finds the other already stored and calls composeAndShare with both. If
     * either load never succeeds, nothing is shared. The loads are tied to this fragment through
     * Glide.with(this).
     */
    fun loadBitmaps(){
        val imagePathsBefore = "${photoMap["before"]?.imageList?.get(photoIndex)?.imageType?.key}_${photoMap["before"]?.imageList?.get(photoIndex)?.identifier}"
        val imagePathsAfter = "${photoMap["after"]?.imageList?.get(photoIndex)?.imageType?.key}_${photoMap["after"]?.imageList?.get(photoIndex)?.identifier}"

        var bitmapBefore: Bitmap? = null
        var bitmapAfter: Bitmap? = null

        Glide.with(this)
            .asBitmap().load(
                StorageReferences.getUploadReference(StorageFolder.CHECK_IN, imagePathsBefore, false)
            ).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmapBefore=resource

                    bitmapAfter?.let { composeAndShare(resource, it) }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })

        Glide.with(this)
            .asBitmap().load(
                StorageReferences.getUploadReference(StorageFolder.CHECK_IN, imagePathsAfter, false)
            ).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmapAfter=resource
                    bitmapBefore?.let { composeAndShare(it,resource) }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })

    }

    /**
     * Unlike the on-screen labels, the middle text here is the empty string when the measurement
     * is missing, not "0 unit". A found value is written as the formatted number, a space, then
     * the unit. The three sizes passed to drawOverlayText are the primary, secondary and middle
     * text sizes, scaled there by screen density.
     */
    fun composeAndShare(bitmapBefore: Bitmap?, bitmapAfter:Bitmap?){
        val txtLeftPrimary=photoMap["before"]?.date ?: getString(R.string.empty_text)
        val txtLeftSecondary=photoMap["before"]?.title ?: getString(R.string.empty_text)
        val value=photoMap["before"]?.measurementMap?.get(selectedOverlay)?.value
        val unit=photoMap["before"]?.measurementMap?.get(selectedOverlay)?.unitType?.unit
        val txtMiddle=value?.let { "${formatValue(it)} $unit" } ?: ""

        val bitmapLeft=drawOverlayText(
            bitmapBefore,
            22,
            25,
            45,
            txtLeftPrimary,
            txtLeftSecondary,
            txtMiddle
        )

        val txtLeftPrimarySecond=photoMap["after"]?.date ?: getString(R.string.empty_text)
        val txtLeftSecondarySecond=photoMap["after"]?.title ?: getString(R.string.empty_text)
        val valueSecond=photoMap["after"]?.measurementMap?.get(selectedOverlay)?.value
        val unitSecond=photoMap["after"]?.measurementMap?.get(selectedOverlay)?.unitType?.unit
        val txtMiddleSecond=valueSecond?.let { "${formatValue(it)} $unitSecond" } ?: ""

        val bitmapRight=drawOverlayText(
            bitmapAfter,
            22,
            25,
            45,
            txtLeftPrimarySecond,
            txtLeftSecondarySecond,
            txtMiddleSecond
        )

        shareBitmaps(bitmapLeft,bitmapRight)

    }

    /**
     * The width is the sum of both widths plus a 7 px white gap, and the height is the taller of
     * the two. For example, a 1080×1440 left and a 1080×1350 right give a 2167×1440 canvas, with
     * the right image drawn at x = 1087. The shorter image leaves white below it.
     */
    private fun shareBitmaps(bitmapLeft:Bitmap?, bitmapRight:Bitmap?){
        val width=(bitmapLeft?.width ?: 0)+(bitmapRight?.width ?: 0)+7
        val height=maxOf(bitmapLeft?.height ?:0, bitmapRight?.height ?: 0)
        val bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        val paint = Paint()

        // The gradient runs from the transparent colour at (0, height/2) to black_50 at the
        // bottom-right corner, clamped beyond. It is set only on the paint used for the left
        // image, and is skipped when the fragment has no context.
        context?.let{ ctx ->
            val startColor = ContextCompat.getColor(ctx,R.color.transparent)
            val endColor = ContextCompat.getColor(ctx,R.color.black_50)
            val gradient =
                LinearGradient(0f, (height/2).toFloat(), width.toFloat(), height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
            paint.shader=gradient
        }

        bitmapLeft?.let { left ->
            canvas.drawBitmap(left, 0f, 0f, paint)
        }

        val measuredWidth=bitmapLeft?.width ?: 0

        bitmapRight?.let { right ->
            canvas.drawBitmap(right, measuredWidth+7f, 0f, Paint())
        }

        // The composed bitmap is written to cache by saveBitmapToCache, and the returned URI goes
        // into EXTRA_STREAM. FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read that URI.
        val uri = DrawableUtils.saveBitmapToCache(bitmap)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = "image/png"
        startActivity(shareIntent)

    }

    /**
     * Draws on a mutable copy, since a Canvas needs a mutable bitmap, and returns the copy. A null
     * input gives null. Text sizes are multiplied by display density and rounded. For example, at
     * density 2.625, 22 becomes 58 and 45 becomes 118.
     */
    private fun drawOverlayText(finalBitmap:Bitmap?, primaryTextSize:Int, secondaryTextSize:Int, middleTextSize:Int, txtLeftPrimary:String?, txtLeftSecondary:String?, txtMiddle:String?): Bitmap? {
        val scale = context?.resources?.displayMetrics?.density

        val bitmapConfig = finalBitmap?.config

        val mutableBitmap = finalBitmap?.copy(bitmapConfig ?: Bitmap.Config.ARGB_8888, true)
        val canvas = mutableBitmap?.let { Canvas(it) }

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = (primaryTextSize * (scale ?: 1f)).roundToInt().toFloat()

        context?.let {
            val boldTypeface = ResourcesCompat.getFont(it, R.font.montserratsemibold)
            paint.typeface = Typeface.create(boldTypeface, Typeface.NORMAL)
        }

        paint.setShadowLayer(1f, 0.0f, 1f, Color.WHITE)
        val bounds = Rect()
        paint.getTextBounds(txtLeftPrimary, 0, txtLeftPrimary?.length ?: 0, bounds)
        // Positions are fractions of the bitmap size. On a 1000×1500 bitmap, the date baseline
        // sits at (40, 1365), 4% from the left and 9% from the bottom.
        val x = (mutableBitmap?.width?.minus(mutableBitmap.width * 0.96f))?.toFloat() ?: 0f
        val y = (mutableBitmap?.height?.minus(mutableBitmap.height * 0.09f))?.toFloat() ?: 0f

        txtLeftPrimary?.let { text ->
            canvas?.drawText(text, x, y, paint)
        }

        paint.textSize = (secondaryTextSize * (scale ?: 0f)).roundToInt().toFloat()

        context?.let {
            val boldTypeface2 = ResourcesCompat.getFont(it, R.font.montserratsemibold)
            paint.typeface = Typeface.create(boldTypeface2, Typeface.NORMAL)
        }

        paint.getTextBounds(txtLeftSecondary, 0, txtLeftSecondary?.length ?: 0, bounds)
        // The title uses the same left inset. Its baseline is 3% from the bottom, so on a
        // 1000×1500 bitmap it is at (40, 1455), below the date.
        val x2 = (mutableBitmap?.width?.toFloat() ?: 0f) - (mutableBitmap?.width?.toFloat() ?: 0f) * 0.96f
        val y2 = (mutableBitmap?.height?.run { minus(mutableBitmap?.height?.times(0.03f) as Float) }?.toFloat()
            ?: 0f)

        txtLeftSecondary?.let { text ->
            canvas?.drawText(text, x2, y2, paint)
        }

        // The measurement is drawn only when an overlay other than "NONE" is chosen. It uses RIGHT
        // alignment, so x3 is where the text ends. On a 1000×1500 bitmap it ends at (960, 1455),
        // on the same baseline as the title.
        if (!TextUtils.isEmpty(selectedOverlay) && !selectedOverlay.equals("NONE")) {
            paint.textSize = (middleTextSize * (scale?: 0f)).roundToInt().toFloat()

            context?.let { context ->
                val boldTypeface3 = ResourcesCompat.getFont(context, R.font.montserratbold)
                paint.typeface = Typeface.create(boldTypeface3, Typeface.BOLD)
            }

            paint.textAlign = Paint.Align.RIGHT
            paint.measureText(txtMiddle)
            paint.getTextBounds(txtMiddle, 0, txtMiddle?.length ?: 0, bounds)

            val x3 = (mutableBitmap?.width?.toFloat() ?: 0f) - (mutableBitmap?.width?.toFloat() ?: 0f) * 0.04f
            val y3 = mutableBitmap?.run { height.toFloat() - this.height * 0.03f } ?: 0f

            txtMiddle?.let { middle ->
                canvas?.drawText(middle, x3, y3, paint)
            }
        }

        return mutableBitmap
    }

    /**
     * A null value gives "0", and anything else goes through NumberFormatter.
     */
    private fun formatValue(value: Double?): String{
        val valueFormatted:String= if(value == null){
            "0"
        }else{
            NumberFormatter.format(value)
        }

        return valueFormatted
    }

    /**
     * Returns null when there is no inline image data. Otherwise it builds a Glide request for the
     * bytes that ImageEncoder.decode produces, used above as the quick thumbnail.
     */
    private fun loadImage(
        imageView: ImageView,
        imageData: String?
    ): RequestBuilder<Bitmap>? {
        return imageData?.let {
            val imageDataDecompressed = ImageEncoder.decode(imageData)
            Glide.with(imageView).asBitmap().load(imageDataDecompressed)
        }
    }

    private fun refreshImages(){
        loadBitmaps()

    }
}
