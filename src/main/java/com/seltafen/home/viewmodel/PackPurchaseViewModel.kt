/*
 * Turns a repository's stream of packs into display cells and raw pack lists, and runs two payment
 * calls: creating a payment intent and capturing a payment. observePacks attaches the repository
 * source to a mediator, and each update either rebuilds the shared packItems list and posts
 * success to both pack mediators, or posts the same failure to both. getPaymentIntent and
 * capturePayment set loadingState to true, run the call in a coroutine, set it back to false, then
 * post the outcome wrapped in a SingleEvent.
 */
package com.seltafen.home.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.adapter.item.Cell
import app.data.SingleEvent
import app.core.base.network.ApiResult
import app.data.Resource as DataState
import app.core.viewmodel.BaseViewModel
import app.sync.model.PackItem
import app.remote.api.DashboardRepository
import app.repository.PackRepository
import app.home.cells.PackOptionsCell
import app.home.cells.PackPurchaseCell
import com.seltafen.base.utils.CurrencySymbols
import com.seltafen.fitbud.model.payment.CapturePaymentRequest
import com.seltafen.fitbud.model.payment.CapturePaymentResponse
import com.seltafen.fitbud.model.payment.PackInfo
import com.seltafen.fitbud.model.payment.PaymentInfo
import com.seltafen.fitbud.model.payment.PaymentIntentRequest
import com.seltafen.fitbud.model.payment.PaymentIntentResponse
import kotlinx.coroutines.launch

class PackPurchaseViewModel(
    app: Application,
    preference: SharedPreferences,
    private val paymentRepository: DashboardRepository
) : BaseViewModel(app) {

    /**
     * Cleared and refilled by buildPackItems on every successful update, so it always reflects
     * only the latest pack list; mutablePacks publishes this list.
     */
    private val packItems: MutableList<PackPurchaseCell> = ArrayList()

    private val mutablePacks by lazy { MediatorLiveData<DataState<List<Cell>>?>() }
    val packs: LiveData<DataState<List<Cell>>?> by lazy { mutablePacks }

    private val mutablePackInfos by lazy { MediatorLiveData<DataState<List<PackItem>?>?>() }
    val packInfos: LiveData<DataState<List<PackItem>?>?> by lazy { mutablePackInfos }

    /**
     * Starts as false from init; each network method sets it to true before launching and to false
     * once the call returns, before the result is posted.
     */
    val loadingState = MutableLiveData<SingleEvent<Boolean>>()

    private val mutableCaptureState
            by lazy { MutableLiveData<SingleEvent<DataState<CapturePaymentResponse>>?>() }
    val capturePaymentState: LiveData<SingleEvent<DataState<CapturePaymentResponse>>?>
            by lazy { mutableCaptureState }

    private val mutablePaymentIntentState
            by lazy { MutableLiveData<SingleEvent<DataState<PaymentIntentResponse>>?>() }
    val paymentIntent: LiveData<SingleEvent<DataState<PaymentIntentResponse>>?>
            by lazy { mutablePaymentIntentState }

    init {
        loadingState.value = SingleEvent(false)
    }

    /**
     * Becomes true only when the repository returns a non-null source, so a call that gets null
     * can be retried later.
     */
    private var packSourceAttached = false

    fun observePacks() {
        // The pack source is attached only once
        if (!packSourceAttached) {
            PackRepository.observeCurrentPacks()?.let { packRes ->
                packSourceAttached = true
                mutablePacks.addSource(packRes) {
                    // Both mediators are updated from the same emission, so packs and packInfos
                    // report success or failure together; a null data list is posted to packInfos
                    // as an empty list.
                    if (it.isSuccessful) {
                        buildPackItems(it.data)
                        mutablePackInfos.value = DataState.Success(it.data ?: ArrayList())
                        mutablePacks.value = DataState.Success(packItems)
                    } else {
                        mutablePackInfos.value = toFailureDataState(it.error)
                        mutablePacks.value = toFailureDataState(it.error)
                    }
                }
            }
        }
    }

    // Keeps only active packs with at least one active price option
    private fun buildPackItems(items: List<PackItem>?) {
        this.packItems.clear()
        items?.let {
            packItems.addAll(
                it.filter {
                    // Checks use == true, so a null active flag counts as inactive. A pack with
                    // options [inactive, active] is kept with only the active option in its cell,
                    // while a pack whose options are all inactive is dropped. A missing pack index
                    // becomes 99.
                    it.data.active == true && !it.data.price_opts.isNullOrEmpty() &&
                            it.data.price_opts
                                .any { (it.active == true) }
                }.map { item ->
                    PackPurchaseCell(
                        item.id,
                        item.data.image,
                        item.data.title,
                        item.data.description,
                        item.data.index ?: 99,
                        item.data.price_opts.filter { it.active == true }.map {
                            // Missing option fields get defaults: empty strings for id, currency
                            // symbol, duration type and mode, 0.0 for both prices, 0 for duration
                            // and false for the discount flag. A null currency also yields an
                            // empty symbol.
                            PackOptionsCell(
                                it.id ?: "",
                                it.currency?.let(CurrencySymbols::getCurrencySymbol) ?: "",
                                it.price ?: 0.0,
                                it.discount_enabled ?: false,
                                it.discounted_price ?: 0.0,
                                it.duration ?: 0, it.duration_type ?: "", it.mode ?: ""
                            )
                        }
                    )
                }
            )
        }
        // Sorting is skipped for zero or one cell, where the order cannot change.
        if (packItems.size > 1) {
            packItems.sortWith(SessionOrderComparator())
        }
    }

    fun getPaymentIntent(token: String, packId: String, pricingId: String) {
        loadingState.value = SingleEvent(true)
        launch {
            // The repository call is wrapped by safeApiCall, and the result is handled as either
            // ApiSuccess or ApiError.
            val result = safeApiCall(
                paymentRepository.createPaymentIntent(
                    token,
                    buildIntentRequest(packId, pricingId)
                )
            )
            loadingState.value = SingleEvent(false)
            when (result) {
                is ApiResult.ApiSuccess -> {
                    // A success that carries null data sets the state to null rather than posting
                    // an event.
                    mutablePaymentIntentState.value = result.data?.let {
                        SingleEvent(DataState.Success(it))
                    }
                }
                is ApiResult.ApiError -> {
                    // The error result is converted to a failure state and wrapped in a
                    // SingleEvent, so observers see it only once.
                    mutablePaymentIntentState.value = SingleEvent(toFailureDataState(result))
                }
            }
        }
    }

    /**
     * Follows the same loading and result-posting steps as getPaymentIntent, but writes to
     * mutableCaptureState.
     */
    fun capturePayment(token: String, paymentId: String) {
        loadingState.value = SingleEvent(true)
        launch {
            val result = safeApiCall(
                paymentRepository.capturePayment(
                    token,
                    buildCaptureRequest(paymentId)
                )
            )
            loadingState.value = SingleEvent(false)
            when (result) {
                is ApiResult.ApiSuccess -> {
                    mutableCaptureState.value = result.data?.let {
                        SingleEvent(DataState.Success(it))
                    }
                }
                is ApiResult.ApiError -> {
                    mutableCaptureState.value = SingleEvent(toFailureDataState(result))
                }
            }
        }
    }

    private fun buildCaptureRequest(paymentId: String): CapturePaymentRequest {
        // Uses the same "pdora" literal as buildIntentRequest, so both payment requests carry the
        // same value.
        return CapturePaymentRequest(PaymentInfo(paymentId, "pdora"))
    }

    private fun buildIntentRequest(packId: String, pricingId: String): PaymentIntentRequest {
        // The pack and pricing ids are passed through unchanged alongside the fixed "pdora" value.
        return PaymentIntentRequest(
            PackInfo(
                "pdora", packId, pricingId
            )
        )
    }
}
