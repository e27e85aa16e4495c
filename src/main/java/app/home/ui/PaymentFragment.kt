/*
 * Base screen for paying for a pack. It first reads the required pack and option ids from the
 * fragment arguments. It then watches three streams of the activity-shared PackPurchaseViewModel:
 * pack infos, payment intent and payment capture. Each Success payload goes to its hook, and every
 * Failure goes to showError. Intent and capture results go through EventObserver, while pack infos
 * use a plain observer.
 */
package app.home.ui

import android.view.View
import app.core.base.BaseViewModelFragment
import app.data.EventObserver
import app.data.Resource
import app.sync.model.PackItem
import com.seltafen.fitbud.model.payment.CapturePaymentResponse
import com.seltafen.fitbud.model.payment.PaymentIntentResponse
import com.seltafen.home.viewmodel.PackPurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class PaymentFragment : BaseViewModelFragment<PackPurchaseViewModel>() {

    override val viewModel: PackPurchaseViewModel by sharedViewModel()

    abstract fun showPackOptions(options: List<PackItem>?)
    abstract fun onPaymentIntent(response: PaymentIntentResponse)
    abstract fun onPaymentCaptured(response: CapturePaymentResponse)
    abstract fun showError(message: String)

    /**
     * These are public to read but set only in readPackArguments. They are non-empty once
     * viewInitialization returns normally.
     */
    var packId: String? = null
        private set
    var packOptionId: String? = null
        private set

    private fun setupViewModelObserver() {
        // The Success data may be null, which is why showPackOptions takes a nullable list.
        viewModel.packInfos.observe(viewLifecycleOwner, {
            if (it is Resource.Success)
                showPackOptions(it.data)
            else if (it is Resource.Failure)
                showError(it.message)
        })

        viewModel.paymentIntent.observe(viewLifecycleOwner, EventObserver {
            if (it is Resource.Success)
                onPaymentIntent(it.data)
            else if (it is Resource.Failure)
                showError(it.message)
        })

        viewModel.capturePaymentState.observe(viewLifecycleOwner, EventObserver {
            if (it is Resource.Success)
                onPaymentCaptured(it.data)
            else if (it is Resource.Failure)
                showError(it.message)
        })
    }

    // Stores the pack ids from the arguments; both are required
    fun readPackArguments() {
        packId = arguments?.getString("pack")
        packOptionId = arguments?.getString("pack_option")
        // An empty string counts as missing. If either id is absent, view setup stops with an
        // exception.
        if (packId.isNullOrEmpty() || packOptionId.isNullOrEmpty())
            throw IllegalArgumentException("packId and PackOptionId should not empty")
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // The arguments are checked before any observer is attached, so a bad id fails before any
        // payment callback can run.
        readPackArguments()
        setupViewModelObserver()

    }

}
