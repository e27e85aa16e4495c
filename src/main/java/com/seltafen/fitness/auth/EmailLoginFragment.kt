/*
 * Lets a user enter an email to request a login link and shows a terms line whose two phrases each
 * open a legal page. When the view is set up, the stored email is prefilled, the welcome text and
 * terms spans are built, and the click listeners are wired. Submitting a valid email calls the
 * inherited sendLoginLink. The base class then reports back through onLoginLinkSent or
 * onLoginLinkError, and the status code decides which fragment replaces this one in
 * R.id.container. The keyboard is hidden before every navigation and again in onDestroy.
 */
package com.seltafen.fitness.auth

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.base.utils.DialogBuilder
import com.seltafen.base.utils.ValidationUtils
import app.units.AnalyticsHelper as Analytics
import com.seltafen.fitbud.model.login.LoginLinkResponse
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.localization.keyToString
import com.seltafen.fitness.ui.userprofile.WebviewActivity
import app.emaillogin.LoginLinkFragment as BaseLoginFragment
import com.seltafen.ui.StyledTypefaceSpan
import com.pdora.app.R

class EmailLoginFragment : BaseLoginFragment(), FragmentNavigator {


    companion object {

        fun newInstance(): EmailLoginFragment {

            return EmailLoginFragment()

        }
    }

    override fun getLayoutRes(): Int {

        return R.layout.fragment_email_login

    }

    /**
     * Fills the email field from the view model and sets the welcome text from a localization key.
     * The same text is set again on every sessionState emission while the view lifecycle is
     * active.
     */
    private fun setupViews() {
        val email = viewModel.getUserEmail()

        requireView().findViewById<AppCompatEditText>(ViewIds.edt_usr_email)?.setText(email)

        val emailLinkData = activity?.intent
            ?.extras
            ?.getString("email_link_data")

        requireView().findViewById<AppCompatTextView>(ViewIds.tv_welcome)?.text =
            requireContext().keyToString("email_login_text")

        setupTermsText()

        viewModel.sessionState?.observe(viewLifecycleOwner, Observer {

            requireView().findViewById<AppCompatTextView>(ViewIds.tv_welcome)?.text =
                requireContext().keyToString("email_login_text")

        })

    }

    private fun navigateBack() {
        KeyboardHelper.hideKeyboard(activity)
        activity?.onBackPressed()

    }

    /**
     * The trimmed input is checked with ValidationUtils. A valid address is sent as a login link
     * and saved in the view model, where onLoginLinkSent later reads it for analytics. An invalid
     * one only shows a cancelable dialog, and nothing is sent.
     */
    private fun submitEmail() {

        val emailText = requireView().findViewById<AppCompatEditText>(ViewIds.edt_usr_email)?.text?.toString()?.trim()

        if (ValidationUtils.isValidEmail(emailText.toString())) {

            sendLoginLink(emailText.toString())

            viewModel.setUserEmail(emailText.toString())

        } else {

            DialogBuilder.setTitle(getString(R.string.email_message_title))
            DialogBuilder.setMessage(getString(R.string.email_validation_message))
            DialogBuilder.setCancelable()
            DialogBuilder.setNegativeButton(getString(R.string.okay))
            DialogBuilder.show(childFragmentManager)
        }

    }

    private fun navigateToNextStep() {
        KeyboardHelper.hideKeyboard(activity)
        replaceFragment(
            activity as BaseActivity<*>,
            R.id.container,
            UserPasswordFragment.newInstance(),
            enterAnim = R.animator.slide_in_left,
            exitAnim = R.animator.slide_out_left,
            popEnterAnim = R.animator.slide_out_right,
            popExitAnim = R.animator.slide_in_right
        )
    }

    /**
     * Only two status codes lead anywhere: 2001 shows the server message and opens
     * ResendLinkFragment, and 2002 logs user_login_start with the email and opens
     * UserPasswordFragment. Any other code leaves the screen unchanged.
     */
    override fun onLoginLinkSent(response: LoginLinkResponse) {
        if (response.statusCode == 2001) {
            showToast(response.message)
            navigateToSignup()
        } else if (response.statusCode == 2002) {

            val props = mapOf("user_email" to viewModel.getUserEmail())
            Analytics.logEvent("user_login_start", props)
            navigateToNextStep()
        }
    }

    override fun onLoginLinkError(error: String) {
        DialogBuilder.setTitle(getString(R.string.oops))
        DialogBuilder.setMessage(error)
        DialogBuilder.setCancelable(false)
        DialogBuilder.setPositiveButton(getString(R.string.ok_text)) {}
        DialogBuilder.show(parentFragmentManager)
    }

    private fun openWebview(string: String, url: String) {
        val intent = Intent(activity, WebviewActivity::class.java)
        intent.putExtra("title", string)
        intent.putExtra("html_String", url)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardHelper.hideKeyboard(activity)

    }

    private fun navigateToSignup() {

        KeyboardHelper.hideKeyboard(activity)
        replaceFragment(
            activity as BaseActivity<*>,
            R.id.container, ResendLinkFragment.newInstance(),
            enterAnim = R.animator.slide_in_left,
            exitAnim = R.animator.slide_out_left,
            popEnterAnim = R.animator.slide_out_right,
            popExitAnim = R.animator.slide_in_right
        )

    }

    /**
     * Both spans go onto one SpannableString: the first call creates it for the term phrase, and
     * the second call adds the policy phrase to that same object.
     */
    private fun setupTermsText() {

        val terms = buildTermsText(0)

        val spannableString = buildTermsText(1, terms)

        requireView().findViewById<AppCompatTextView>(ViewIds.tv_term_condition)?.apply {

            // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans,
            // and the transparent highlight stops the tapped phrase from getting a colored
            // background.
            movementMethod = LinkMovementMethod.getInstance()

            highlightColor = Color.TRANSPARENT

            setText(spannableString, TextView.BufferType.SPANNABLE)

        }
    }

    /**
     * Flag 0 marks the term phrase and any other flag marks the policy phrase. The phrase is found
     * inside the full term_condition string and gets a click span, black color and semibold font
     * over that range. It returns null when the fragment has no context.
     */
    private fun buildTermsText(currentFlag: Int, termCondition: SpannableString? = null): SpannableString? {
        context?.let {

            val spanText = if (currentFlag == 0) {
                it.getString(R.string.term_text)
            } else {
                it.getString(R.string.policy_text)
            }

            val fullText = it.getString(R.string.term_condition)

            val spannableString = termCondition ?: SpannableString(fullText)

            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openLegalPage(currentFlag)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }

            val linkColor = ContextCompat.getColor(it, R.color.black)

            val foregroundColorSpan = ForegroundColorSpan(linkColor)

            val spanStartIndex = fullText.indexOf(spanText)

            val spanEndIndex = spanStartIndex + spanText.length

            spannableString.setSpan(
                clickableSpan,
                spanStartIndex,
                spanEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableString.setSpan(
                foregroundColorSpan,
                spanStartIndex,
                spanEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val typeface: Typeface? = ResourcesCompat.getFont(it, R.font.montserratsemibold)

            if (typeface != null) {
                spannableString.setSpan(
                    StyledTypefaceSpan("", typeface),
                    spanStartIndex,
                    spanEndIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }

            return spannableString
        }
        return null
    }

    /**
     * Flag 0 opens the term page with the inherited storedCredential as the page content extra;
     * any other flag opens the policy page with storedEmail.
     */
    private fun openLegalPage(flag: Int) {
        when (flag) {
            0 -> {
                openWebview(
                    getString(R.string.term_text),
                    storedCredential
                )
            }

            else -> {
                openWebview(
                    getString(R.string.policy_text),
                    storedEmail
                )
            }
        }
    }

    private fun setClickListener() {

        requireView().findViewById<AppCompatImageButton>(ViewIds.btnSubmit)?.setOnClickListener {

            submitEmail()

        }

        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack)?.setOnClickListener {
            navigateBack()
        }
    }

    /**
     * super runs first so the base class finishes its own setup before the fields and listeners
     * here are used. Focus and the keyboard come last so the email field is ready for typing.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        setupViews()
        setClickListener()

        requireView().findViewById<AppCompatEditText>(ViewIds.edt_usr_email)?.requestFocus()

        KeyboardHelper.showKeyboard(activity)

    }
}
