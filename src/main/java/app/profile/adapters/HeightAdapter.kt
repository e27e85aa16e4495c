/*
 * Renders a height row in a delegate-driven RecyclerView list as a key label plus two spinners,
 * one filled from the cell's feet options and one from its inch options. The delegate matches only
 * HeightSpinnerCell items, inflates item_height and leaves binding to the view holder. Binding
 * preselects the stored values, colours and insets the bottom border, and wires taps so the shared
 * onItemClick callback fires before a spinner opens. Choices made in either spinner are written
 * back into the same HeightSpinnerCell instance, so the cell itself carries the picked height
 * between binds.
 */
package app.profile.adapters

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.ui.profile.R
import app.ui.profile.cell.HeightSpinnerCell
import com.seltafen.ui.utils.DimensionUtils

/**
 * Adapter to set the height of an individual
 */
class HeightAdapter(private val onItemClick: ((item: Cell) -> Unit)?) : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<HeightSpinnerCell, Cell, HeightAdapter.HeightViewHolder>() {

    override fun onBindViewHolder(
        item: HeightSpinnerCell,
        viewHolder: HeightViewHolder,
        payloads: MutableList<Any>
    ) {
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): HeightViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_height, parent, false)
        return HeightViewHolder(v, onItemClick)
    }

    /**
     * Only HeightSpinnerCell items are routed to this delegate; any other Cell is left for the
     * other delegates in the list.
     */
    override fun isForViewType(
            item: Cell,
            items: MutableList<Cell>,
            position: Int) = item is HeightSpinnerCell

    /**
     * The callback is nullable; when it is null, taps still open the spinners but nothing is
     * reported.
     */
    class HeightViewHolder(itemView: View, private val onItemClick: ((item: Cell) -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read once when the holder is built, before any bind recolours the border, so the
         * layout's original ColorDrawable colour can be restored when the error clears. It is null
         * if the border view is absent or its background is not a plain colour, and then the else
         * branch in bind removes the background instead.
         */
        private val borderColor = (itemView.findViewById<View>(R.id.bottomBorder)?.background as? ColorDrawable)?.color
        fun bind(item: HeightSpinnerCell) = with(itemView){
            // The adapters are rebuilt from the cell's option lists on every bind, so a recycled
            // holder never keeps options from a previous cell.
            val feetAdapter = ArrayAdapter(
                context,
                R.layout.support_simple_spinner_dropdown_item,
                item.feetOptions
            )
            feetAdapter.setDropDownViewResource(R.layout.spinner_textview)

            val inchAdapter = ArrayAdapter(
                context,
                R.layout.support_simple_spinner_dropdown_item,
                item.inchOptions
            )
            inchAdapter.setDropDownViewResource(R.layout.spinner_textview)

            findViewById<AppCompatTextView>(R.id.tvKeyName)?.apply{
                text = item.key
            }

            findViewById<AppCompatSpinner>(R.id.etFeetSpinner)?.apply {
                adapter = feetAdapter
            }

            findViewById<AppCompatSpinner>(R.id.etInchSpinner)?.apply {
                adapter = inchAdapter
            }

            // getPosition matches by equals against the option list, so the stored Int must equal
            // one of the entries for the spinner to land on it.
            findViewById<AppCompatSpinner>(R.id.etFeetSpinner)?.setSelection(feetAdapter.getPosition(item.selectedFeet))
            findViewById<AppCompatSpinner>(R.id.etInchSpinner)?.setSelection(inchAdapter.getPosition(item.selectedInches))

            // When both stored values are 0, both spinners are forced to their first entry,
            // whatever the lookups above found.
            if(item.selectedFeet == 0 && item.selectedInches ==0){
                findViewById<AppCompatSpinner>(R.id.etFeetSpinner)?.setSelection(0)
                findViewById<AppCompatSpinner>(R.id.etInchSpinner)?.setSelection(0)
            }
            // Both branches set the border on every bind because holders are recycled; without the
            // else, an error colour would stay on a row whose cell no longer has an error.
            if(item.showError){
                findViewById<View>(R.id.bottomBorder)?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            } else {
                findViewById<View>(R.id.bottomBorder)?.apply { if (borderColor != null) setBackgroundColor(borderColor) else background = null }
            }

            // Tapping the label next to a spinner first reports the cell, then opens that
            // spinner's dropdown through performClick.
            findViewById<AppCompatTextView>(R.id.tvItem1)?.setOnClickListener {
                onItemClick?.invoke(item)
                findViewById<AppCompatSpinner>(R.id.etFeetSpinner)?.performClick()
            }

            findViewById<AppCompatTextView>(R.id.tvItem2)?.setOnClickListener {
                onItemClick?.invoke(item)
                findViewById<AppCompatSpinner>(R.id.etInchSpinner)?.performClick()
            }

            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown; the callback fires only on ACTION_UP, which gives one report per tap.
            findViewById<AppCompatSpinner>(R.id.etFeetSpinner)?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_UP) onItemClick?.invoke(item)
                    return false
                }

            })

            findViewById<AppCompatSpinner>(R.id.etInchSpinner)?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_UP) onItemClick?.invoke(item)
                    return false
                }

            })

            // Non-last rows get a 15 dp start inset on the border, and the last row's border spans
            // the full width. Both cases set the margins explicitly so a recycled view drops an
            // inset left over from its previous row.
            if (!item.lastCell){
                findViewById<View>(R.id.bottomBorder)?.apply {
                    val params = this.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(DimensionUtils.dpToPx(15), 0,0,0)
                    this.layoutParams = params
                }
            } else {
                findViewById<View>(R.id.bottomBorder)?.apply {
                    val params = this.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(0, 0,0,0)
                    this.layoutParams = params
                }
            }

            findViewById<AppCompatSpinner>(R.id.etFeetSpinner)?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Scans for the index whose option equals the selected value. Index 0
                        // stores 0, and any other index stores that option cast to Int. For
                        // example, picking position 3 where feetOptions[3] equals 6 sets
                        // selectedFeet to 6, while picking position 0 sets 0 whatever entry 0
                        // holds.
                        for(x in 0 until item.feetOptions.size){
                            if(parent.getItemAtPosition(position) == item.feetOptions[x] && x>0){
                                item.selectedFeet = item.feetOptions[x] as Int
                            } else if (parent.getItemAtPosition(position) == item.feetOptions[x] && x ==0){
                                item.selectedFeet = 0
                            }
                        }
                    }

                }

            findViewById<AppCompatSpinner>(R.id.etInchSpinner)?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Same rule as the feet spinner, with the result written to
                        // selectedInches.
                        for(x in 0 until item.inchOptions.size){
                            if(parent.getItemAtPosition(position) == item.inchOptions[x] && x>0){
                                item.selectedInches = item.inchOptions[x] as Int
                            } else if (parent.getItemAtPosition(position) == item.inchOptions[x] && x ==0){
                                item.selectedInches = 0
                            }
                        }
                    }

                }

        }
    }

}
