/*
 * Shows one onboarding question as a text field, loaded from the preset at the index passed in the
 * arguments, and uses the single-line field for email and name subtypes and the cvFree card with
 * etFree for the NONE subtype. The host activity must implement both listener interfaces, or the
 * casts throw. As text changes, it is told whether an answer can be submitted. It is told again
 * once submit(), called from outside, has checked the text and saved the answer through the view
 * model, which for email and name also becomes a profile field.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.utils.ValidationUtils
import app.util.onTextChanged
import app.listener.OnDataSelectedListener as OnDataSelected
import app.listener.OnDataUpdatedListener as OnDataUpdated
import app.ui.fragment.PresetFragment
import app.zalretec.viewmodel.OnBoardingViewModel
import com.pdora.app.R
import kotlinx.android.synthetic.main.fragment_free_text.*

class FreeTextFragment : PresetFragment() {
    // Null when the fragment has no arguments; currentItem then stays null and no subtype branch
    // runs.
    private var currentIndex: Int? = 0
    private var currentItem: OnBoardingViewModel.OnBoardingDataModel? = null
    // Reused on each submit and cleared first, so it always carries exactly one answer.
    private val selectedValues = ArrayList<String>()
    private var skipping = false

    override fun getLayoutRes(): Int
        = R.layout.fragment_free_text

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        currentIndex = arguments?.getInt("currentFragmentIndex", 0)
        skipping = arguments?.getBoolean("isSkipping", false) ?: false
        // Removed after reading so a later viewInitialization with the same arguments reads false
        // and shows the keyboard.
        arguments?.remove("isSkipping")
        currentItem = currentIndex?.let { getPreset(it) }
        tvHeader.text = currentItem?.title
        (activity as OnDataSelected).onDataSelected(false)

        // A subType matching none of the three values leaves both views as laid out, attaches no
        // text listener and makes submit() do nothing.
        if (currentItem?.subType == FieldType.EMAIL.value) {
            cvFree.visibility = View.GONE
            etSingleLine.visibility = View.VISIBLE
            etSingleLine.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            if (currentItem?.value != null) {
                etSingleLine.setText(currentItem?.value)
                (activity as OnDataSelected).onDataSelected(true)
            }
            etSingleLine.requestFocus()
            // While skipping, the field still gets focus but the keyboard is not opened.
            if (!skipping)
                KeyboardHelper.showKeyboard(activity)
            // A whitespace-only entry still reports true here; submit() rejects it through its
            // trimmed check.
            etSingleLine.onTextChanged {
                (activity as OnDataSelected).onDataSelected(it.isNotEmpty())
            }
        } else if (currentItem?.subType == FieldType.NAME.value) {
            cvFree.visibility = View.GONE
            etSingleLine.visibility = View.VISIBLE
            if (currentItem?.value != null) {
                etSingleLine.setText(currentItem?.value)
                (activity as OnDataSelected).onDataSelected(true)
            }
            etSingleLine.requestFocus()
            if (!skipping)
                KeyboardHelper.showKeyboard(activity)
            etSingleLine.onTextChanged {
                (activity as OnDataSelected).onDataSelected(it.isNotEmpty())
            }
        } else if (currentItem?.subType == FieldType.NONE.value) {
            cvFree.visibility = View.VISIBLE
            etSingleLine.visibility = View.GONE
            // Only a non-empty stored answer is restored and reported as submittable.
            if (!currentItem?.value.isNullOrEmpty()) {
                etFree.setText(currentItem?.value)
                (activity as OnDataSelected).onDataSelected(true)
            }
            etFree.requestFocus()
            if (!skipping)
                KeyboardHelper.showKeyboard(activity)
            etFree.onTextChanged {
                (activity as OnDataSelected).onDataSelected(it.isNotEmpty())
            }

        }
    }

    fun submit() {
        if (currentItem?.subType == FieldType.EMAIL.value) {
            // The emptiness check uses trimmed text, but the saved and validated text is
            // untrimmed, so surrounding spaces are kept.
            if (!TextUtils.isEmpty(etSingleLine.text.toString().trim())) {
                if (ValidationUtils.isValidEmail(etSingleLine.text.toString())) {
                    selectedValues.clear()
                    selectedValues.add(etSingleLine.text.toString())
                    // Throws if the preset has no id.
                    viewModel.saveOnboardingResponse(currentItem?.id!!, selectedValues)
                    viewModel.saveProfileField(FieldType.EMAIL.value, etSingleLine.text.toString())
                    notifyDataUpdated()
                } else {
                    showToast(getString(R.string.please_enter_an_email_id))
                }
            } else {
                showToast(getString(R.string.please_enter_an_email_id))
            }
        } else if (currentItem?.subType == FieldType.NAME.value) {
            if (!TextUtils.isEmpty(etSingleLine.text.toString().trim())) {
                selectedValues.clear()
                selectedValues.add(etSingleLine.text.toString())
                viewModel.saveOnboardingResponse(currentItem?.id!!, selectedValues)
                viewModel.saveProfileField(FieldType.NAME.value, etSingleLine.text.toString())
                notifyDataUpdated()
            } else {
                showToast(getString(R.string.please_enter_a_valid_name))
            }
        } else if (currentItem?.subType == FieldType.NONE.value) {
            if (!TextUtils.isEmpty(etFree.text.toString().trim())) {
                selectedValues.clear()
                selectedValues.add(etFree.text.toString())
                viewModel.saveOnboardingResponse(currentItem?.id!!, selectedValues)
                // Free text is saved as an onboarding response only, not as a profile field.
                notifyDataUpdated()
            } else {
                showToast(getString(R.string.please_enter_something))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard when the fragment stops, since it may have been opened in
        // viewInitialization.
        KeyboardHelper.hideKeyboard(activity)
    }

    private fun notifyDataUpdated() {
        (activity as OnDataUpdated).onDataUpdated()
    }

    companion object {
        /**
         * The index and skipping flag travel in the arguments bundle, so they are read again
         * whenever viewInitialization runs.
         */
        fun newInstance(index: Int, skipping: Boolean = false): FreeTextFragment {
            return FreeTextFragment().apply {
                arguments = Bundle().apply {
                    putInt("currentFragmentIndex", index)
                    putBoolean("isSkipping", skipping)
                }
            }
        }
    }
}
