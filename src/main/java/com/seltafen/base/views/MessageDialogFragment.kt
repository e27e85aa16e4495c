/*
 * Shows a dialog whose title, message and up to two buttons come from the arguments bundle, on a
 * window 85% of screen width with a transparent background. viewInitialization binds the texts,
 * hides a button whose text is null or empty, applies cancelability and negative-button styling,
 * then wires clicks. Callers set yesAction and noAction, and each click runs the action assigned
 * at that moment before dismissing.
 */
package com.seltafen.base.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.core.base.R
import app.ui.base.BaseLayoutDialogFragment
import app.util.ContextUtils
import app.util.ScreenUtils
import app.util.setViewBackgroundWithoutResettingPadding

class MessageDialogFragment : BaseLayoutDialogFragment() {
    /**
     * The empty defaults mean a button with no assigned action only dismisses.
     */
    var yesAction: () -> Unit = {}
    var noAction: () -> Unit = {}

    override fun getLayoutRes(): Int {
        return R.layout.dialog_message
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            (ScreenUtils.getScreenWidth() * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // requireArguments throws if the fragment was created without an arguments bundle.
        val title = requireArguments().getString("title")
        val message = requireArguments().getString("message")
        val cancelable = requireArguments().getBoolean("cancelable",true)
        val positiveBtnText = requireArguments().getString("positive_btn_txt")
        val negativeBtnText = requireArguments().getString("negative_btn_txt")
        // Callers must use this exact key spelling, and a missing key yields false.
        val isNegativeBtnPositive =
            requireArguments().getBoolean("is_nagative_btn_positive")
        requireView().findViewById<AppCompatTextView>(R.id.title).text = title
        requireView().findViewById<AppCompatTextView>(R.id.message).text = message
        requireView().findViewById<AppCompatTextView>(R.id.btnYes).text = positiveBtnText
        val negativeBtn = requireView().findViewById<AppCompatTextView>(R.id.btnNo)
        // An empty string hides the button just like null, e.g. "" gives GONE.
        requireView().findViewById<AppCompatTextView>(R.id.btnNo).visibility = if (!(negativeBtnText.isNullOrEmpty())) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.btnYes).visibility = if (!(positiveBtnText.isNullOrEmpty())) View.VISIBLE else View.GONE
        negativeBtn.text = negativeBtnText

        setCancelable(cancelable)
        // True gives the negative button the positive drawable while keeping its padding.
        if (isNegativeBtnPositive) {
            negativeBtn.setViewBackgroundWithoutResettingPadding(R.drawable.bg_positive_button)
        } else {
            negativeBtn.setBackgroundColor(
                ContextUtils.getColorFromRes(
                    requireContext(),
                    R.color.negative_button_background
                )
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.btnYes).setOnClickListener {
            yesAction.invoke()
            dismiss()
        }

        negativeBtn.setOnClickListener {
            noAction.invoke()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
