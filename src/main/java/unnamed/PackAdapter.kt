/*
 * Renders PackPurchaseCell rows with a title, subtitle, remote image and the pack's purchase
 * options, forwarding a tapped option to the InteractionListener given to the adapter. A pack with
 * exactly one option shows it in a single included layout. Any other count hides that layout and
 * inflates one row per option into a horizontal scroll container, rebuilt on every bind. Option
 * text combines duration, price (with a struck-through regular price when a discount is on) and a
 * grey payment-mode label. The image loads after layout through Glide and is applied only if the
 * view is still bound to the same pack.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import app.home.cells.PackOptionsCell
import app.home.cells.PackPurchaseCell
import com.seltafen.fitbud.data.PackPaymentMode
import com.pdora.app.R.id.hsPlanPrice
import com.pdora.app.R.id.includePlanPrice
import com.pdora.app.R.id.ivPackImage
import com.pdora.app.R.id.llPackOptions
import com.pdora.app.R.id.tvPackPriceInfo
import com.pdora.app.R.id.tvPackType
import com.pdora.app.R.id.tvSubTitle
import com.pdora.app.R.id.tvTitle
import com.seltafen.fitness.ui.pack.adapter.PackListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class PackAdapter(
    val interactionListener: PackListAdapter.InteractionListener
) : AbsListItemAdapterDelegate<PackPurchaseCell, Cell, PackAdapter.PackViewHolder>() {

    /**
     * Payloads are ignored; each bind rebuilds the whole row.
     */
    override fun onBindViewHolder(
        item: PackPurchaseCell,
        holder: PackViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bindPack(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): PackViewHolder {
        return PackViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pack, parent, false)
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int) =
        item is PackPurchaseCell

    /**
     * An inner class, so its click listeners can reach the adapter's interactionListener.
     */
    inner class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Whole prices drop the trailing ".0"; others are formatted to two decimals
        private fun formatPrice(price: Double?): String =
            price?.toString()?.let { value ->
                if (value.endsWith(".0")) value.replace(".0", "")
                else NumberUtils.formatDecimal(price, 2) ?: ""
            } ?: ""

        /**
         * Maps the mode against the two known PackPaymentMode values. Any other mode yields an
         * empty label, still wrapped in a grey span covering the whole string.
         */
        private fun paymentModeLabel(option: PackOptionsCell, view: View): CharSequence {
            val label = when (option.mode) {
                PackPaymentMode.ONE_TIME.value -> PackPaymentMode.ONE_TIME.displayValue
                PackPaymentMode.SUBSCRIPTION.value -> PackPaymentMode.SUBSCRIPTION.displayValue
                else -> ""
            }
            return TextUtils.concat(SpannableString(label).apply {
                setSpan(
                    ForegroundColorSpan(
                        view.context.resources.getColor(R.color.text_grey_color),
                    ),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            })
        }

        /**
         * Builds text such as "3 months · USD 10". With a discount it becomes "3 months · USD 8
         * USD 10", where the last price is red, struck through and at 0.8 size. Prices go through
         * formatPrice, so 10.0 shows as "10".
         */
        private fun planPriceText(option: PackOptionsCell, view: View): CharSequence {
            var result = "${option.duration} ${option.durationType}"

            if (option.isDiscountEnabled) {
                // The regular price is shown struck through after the discounted one
                val regularPrice = SpannableString("${option.currency} ${formatPrice(option.price)}").apply {
                    setSpan(
                        ForegroundColorSpan(
                            view.context.resources.getColor(R.color.calendar_red),
                        ),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    setSpan(
                        StrikethroughSpan(),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    setSpan(
                        RelativeSizeSpan(0.8f),
                        0,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // The discounted price is left unstyled; only the regular price carries spans.
                return TextUtils.concat(
                    result, " · ",
                    SpannableString("${option.currency} ${formatPrice(option.discountedPrice)}"),
                    " ",
                    regularPrice
                )
            }

            return TextUtils.concat(
                result, " · ",
                SpannableString("${option.currency} ${formatPrice(option.price)}")
            )
        }

        /**
         * The options container is emptied first so a recycled holder doesn't keep option rows
         * from its previous pack.
         */
        fun bindPack(pack: PackPurchaseCell) {
            itemView.findViewById<AppCompatTextView>(tvTitle).text = pack.title
            itemView.findViewById<AppCompatTextView>(tvSubTitle).text = pack.subTitle
            itemView.findViewById<LinearLayout>(llPackOptions).removeAllViews()

            // Only a size of exactly 1 uses the single layout. A null, empty or larger list takes
            // the else branch, where null or empty leaves the container with no rows.
            if (pack.packOptions?.size == 1) {
                itemView.findViewById<HorizontalScrollView>(hsPlanPrice).visibility = View.GONE
                itemView.findViewById<View>(includePlanPrice).visibility = View.VISIBLE

                pack.packOptions?.get(0)?.let { option ->
                    itemView.findViewById<View>(includePlanPrice).apply {
                        val priceTv = findViewById<AppCompatTextView>(tvPackPriceInfo)
                        val typeTv  = findViewById<AppCompatTextView>(tvPackType)

                        // typeTv is passed only to reach resources; any view in this item gives
                        // the same context.
                        priceTv.text = planPriceText(option, typeTv)
                        typeTv.text  = paymentModeLabel(option, typeTv)

                        setOnClickListener(PlanClickListener(option, pack))
                    }
                }
            } else {
                itemView.findViewById<HorizontalScrollView>(hsPlanPrice).visibility = View.VISIBLE
                itemView.findViewById<View>(includePlanPrice).visibility = View.GONE

                // Each row is inflated with the container as parent for its layout params but not
                // attached. It is added explicitly after its texts and click listener are set.
                pack.packOptions?.forEach { option ->
                    val view = LayoutInflater
                        .from(itemView.context)
                        .inflate(
                            R.layout.item_pack_options,
                            itemView.findViewById<LinearLayout>(llPackOptions),
                            false
                        )

                    view.findViewById<TextView>(R.id.tvPackPriceInfo).text = planPriceText(option, view)
                    view.findViewById<TextView>(R.id.tvPackType).text = paymentModeLabel(option, view)
                    view.setOnClickListener(OptionClickListener(option, pack))

                    itemView.findViewById<LinearLayout>(llPackOptions).addView(view)
                }

            }

            // Reset before any load: the background drawable is set, the previous image is
            // cleared, and the tag is set to this pack so a late load for an earlier pack can be
            // recognized.
            itemView.findViewById<AppCompatImageView>(ivPackImage).apply {
                background = ContextCompat.getDrawable(itemView.context, 2131231133)
                setImageDrawable(null)
                tag = pack
                if (!pack.image.isNullOrEmpty()) {
                    // Loaded after layout so the view size is known
                    post(PackImageLoader(this, pack))
                }
            }
        }

        /**
         * Reports the pack and option shown in the single-option layout; OptionClickListener does
         * the same for the inflated rows.
         */
        private inner class PlanClickListener(
            private val option: PackOptionsCell,
            private val pack: PackPurchaseCell
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                interactionListener.onOptionSelected(pack, option)
            }
        }

        private inner class OptionClickListener(
            private val option: PackOptionsCell,
            private val pack: PackPurchaseCell
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                interactionListener.onOptionSelected(pack, option)
            }
        }

        /**
         * Posted from bindPack so it runs after layout, when the width and height given to
         * CustomTarget are the view's measured size.
         */
        private inner class PackImageLoader(
            private val view: AppCompatImageView,
            private val pack: PackPurchaseCell
        ) : Runnable {

            override fun run() {
                Glide.with(view)
                    .load(pack.image)
                    .centerCrop()
                    .into(object : CustomTarget<Drawable>(view.width, view.height) {
                        // Nothing to release: the drawable is only applied in onResourceReady and
                        // not held here.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // The identity check drops the result if the holder was rebound to
                            // another pack while loading; an equal but distinct cell object also
                            // fails it.
                            if (view.tag === pack) view.setImageDrawable(resource)
                        }
                    })
            }
        }
    }
}
