/*
 * A TextInputLayout that centres its error text each time an error is set.
 */
package com.seltafen.fitness.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.pdora.app.R

class CustomTextInputLayout(context: Context, attrs: AttributeSet) :
		TextInputLayout(context, attrs) {

	override fun setError(errorText: CharSequence?) {
		super.setError(errorText)
		// super.setError runs first. If no view with this id is found, the method returns without
		// changing any layout.
		val errorTextView = findViewById<TextView>(R.id.textinput_error) ?: return
		// The cast requires the error view's parent to be a FrameLayout; any other parent throws a
		// ClassCastException.
		val rlParentLayout = errorTextView.parent as FrameLayout
		errorTextView.gravity = Gravity.CENTER
		// Fresh wrap-content params replace the view's old ones, so any margins it had are
		// dropped.
		var flLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)
		flLayoutParams.gravity = Gravity.CENTER
		errorTextView.layoutParams = flLayoutParams

	}

	/**
	 * Only delegates; the appearance is left unchanged.
	 */
	override fun setErrorTextAppearance(resId: Int) {
		super.setErrorTextAppearance(resId)

	}
}
