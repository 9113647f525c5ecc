package com.gartanex.gartanex.ui.pro_dialog

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetailsParams
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.ui.common.BaseViewModel
import workout.app.core.data.model.LoadingState
import workout.app.core.ui.pro.ProDialogState
import workout.app.core.ui.pro.ProSkuDetailsListener

/**
 * ViewModel that queries the Google Play details of the lifetime pro in-app item,
 * or shows an error when the billing client is not ready.
 */
class ProDialogViewModel(application: Application) : BaseViewModel<ProDialogState>(application) {

    private val billingManager = getApplication<GartaNexApp>().billingManager

    init {

        // The state is set first because updateState is passed state.value!!.
        state.value = ProDialogState()
        val billingClient = billingManager.billingClient
        // When the billing client is not ready, no query is made and the error state is shown.
        if (!billingClient.isReady) {
            updateState(
                state.value!!.copy(contentState = LoadingState.ERROR)
            )
        } else {
            val skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(listOf("pro_lifetime"))
                .setType(BillingClient.SkuType.INAPP)
                .build()
            // The result arrives asynchronously through ProSkuDetailsListener, which is given this
            // ViewModel.
            billingClient.querySkuDetailsAsync(skuDetailsParams, ProSkuDetailsListener(this))
        }
    }

    /** Starts the purchase of the product the dialog shows; its result goes to the billing manager. */
    fun purchase(activity: Activity) {
        val skuDetails = state.value!!.skuDetails ?: return
        billingManager.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }
}
