// The purchase screen of one pack option: it asks the backend for a payment of the option and captures it.
package com.seltafen.fitness.ui.pack.list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.home.ui.PaymentFragment
import app.sync.model.PackItem
import com.google.firebase.auth.FirebaseAuth
import com.pdora.app.R
import com.seltafen.fitbud.model.payment.CapturePaymentResponse
import com.seltafen.fitbud.model.payment.PaymentIntentResponse

/**
 * The pack and option ids travel as arguments under "pack" and "pack_option"; packId and
 * packOptionId must both be set before viewInitialization runs, since it reads them with !!.
 */
class PackPurchaseFragment : PaymentFragment() {

  companion object {
    fun newInstance(packId: String, optionId: String) = PackPurchaseFragment().apply {
      arguments = Bundle().apply {
        putString("pack", packId)
        putString("pack_option", optionId)
      }
    }
  }

  override fun getLayoutRes() = R.layout.fragment_pack_purchase

  override fun viewInitialization(view: View) {
    super.viewInitialization(view)
    // The payment intent is requested only once an ID token arrives; with no signed-in user or a
    // null token nothing is sent.
    withToken { viewModel.getPaymentIntent(it, packId!!, packOptionId!!) }
  }

  override fun showPackOptions(options: List<PackItem>?) {
    // Only the entry whose id equals packId sets the title; a null list or no match leaves the
    // title as it was.
    options?.firstOrNull { it.id == packId }?.let {
      requireView().findViewById<TextView>(R.id.tvTitle).text = it.pack.title
    }
  }

  // The payment is captured by the id its client secret starts with
  override fun onPaymentIntent(response: PaymentIntentResponse) {
    // Example: a client secret "pi_1_secret_x" gives "pi_1"; without the marker, substringBefore
    // returns the whole secret. Only a null secret shows the response's message.
    val paymentId = response.data.clientSecret?.substringBefore("_secret_")
    if (paymentId == null) showError(response.message)
    else withToken { viewModel.capturePayment(it, paymentId) }
  }

  override fun onPaymentCaptured(response: CapturePaymentResponse) {
    // A captured payment closes the hosting activity.
    if (response.success) requireActivity().finish()
    else showError(getString(R.string.something_went_wrong_try_again))
  }

  override fun showError(message: String) {
    requireView().findViewById<TextView>(R.id.tvPackPriceInfo).text = message
    showLongToast(message)
  }

  /**
   * getIdToken(false) reuses the cached token until it expires; if the task fails, no listener
   * runs and block is skipped.
   */
  private fun withToken(block: (String) -> Unit) {
    FirebaseAuth.getInstance().currentUser?.getIdToken(false)?.addOnSuccessListener { result ->
      result.token?.let(block)
    }
  }
}
