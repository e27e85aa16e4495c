/*
 * Builds a vertical stack of measurement input rows, each attached below the row added before it,
 * and saves and restores the typed values itself by child position.
 */
package com.seltafen.fitness.views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.sync.model.TrackedMeasurement as Measurement
import com.seltafen.fitbud.data.SUBTYPES
import com.pdora.app.R

class MeasurementsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
		ConstraintLayout(context, attrs, defStyle) {


	fun addMeasurementRow(measurement: Measurement, value: String, listener: OnClickListener): View {
		val view = LayoutInflater.from(context).inflate(R.layout.cell_form_user_input, null, false)
		// Every row comes from the same layout, so each one needs its own generated id for the
		// constraints to refer to.
		view.id = View.generateViewId()
		val tvKeyName = view.findViewById<TextView>(R.id.tvKeyName)
		tvKeyName.text = measurement.tag.value

		val etValueText = view.findViewById<TextView>(R.id.etValueText)
		etValueText.text = value
		etValueText.isSaveEnabled = false // the rows' fields share one id: the layout keeps their values itself
		val tvConcatText = view.findViewById<TextView>(R.id.tvConcatText)
		// The unit is null when the measurement has no unit converter.
		tvConcatText.text = measurement.getUnitConverter()?.unit

		// The key is compared with the body-fat subtype ignoring case; only that row shows the
		// button with the listener.
		if (measurement.key.equals(SUBTYPES.BODY_FAT.value, true)) {
			view.findViewById<ImageView>(R.id.ivValueButton).visibility = View.VISIBLE
			view.findViewById<ImageView>(R.id.ivValueButton).setOnClickListener(listener)
		} else {
			view.findViewById<ImageView>(R.id.ivValueButton).visibility = View.GONE
		}
		addView(view)
		// The row added just before sits at childCount - 2; for example, the third row (childCount
		// 3) attaches below child 1. The first row gets only a right constraint.
		if (childCount > 1) {
			val v = getChildAt(childCount - 2)
			val constraintSet = ConstraintSet()
			constraintSet.apply {
				// clone copies the constraints of all current children, so applyTo keeps the rows
				// that were placed earlier.
				clone(this@MeasurementsLayout)
				connect(view.id, ConstraintSet.TOP, v.id, ConstraintSet.BOTTOM)
				connect(view.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
				applyTo(this@MeasurementsLayout)
			}
		} else {
			val constraintSet = ConstraintSet()
			constraintSet.apply {
				clone(this@MeasurementsLayout)
				connect(view.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
				applyTo(this@MeasurementsLayout)
			}
		}

		return view
	}

	override fun onSaveInstanceState(): Parcelable = Bundle().apply {
		putParcelable("state", super.onSaveInstanceState())
		// Values are saved in child order, and every child must contain etValueText.
		putStringArrayList("values", ArrayList((0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.etValueText).text.toString() }))
	}

	override fun onRestoreInstanceState(state: Parcelable?) {
		// state must be the Bundle built in onSaveInstanceState.
		super.onRestoreInstanceState((state as Bundle).getParcelable("state"))
		// Values go back by index, so rows must be re-added in the same order first; any values
		// beyond the current children are skipped.
		state.getStringArrayList("values")?.forEachIndexed { i, value -> getChildAt(i)?.findViewById<TextView>(R.id.etValueText)?.text = value }
	}
}
