/*
 * Connects to Play billing as soon as it is built and turns a bought lifetime pro product into the
 * app's pro state. Once setup succeeds, the owned in-app purchases are queried. Both that query
 * and later purchase updates go through applyPurchases, which acknowledges the pro purchase,
 * stores the flag in preferences and posts it to repository.proUser. Failed updates set
 * repository.purchaseError for the main screen.
 */
package com.gartanex.gartanex.data.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.util.AppPreferences

/** The Play billing client: a bought pro product makes the user pro; a failed purchase is kept for the main screen. */
class BillingManager(private val app: GartaNexApp) : PurchasesUpdatedListener, BillingClientStateListener {
    val billingClient: BillingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build()

    init {
        // Connecting in init means the owned purchases are queried as soon as
        // onBillingSetupFinished reports OK.
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases -> applyPurchases(purchases) }
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> applyPurchases(purchases.orEmpty())
            // The user cancelling is not an error, so purchaseError stays unchanged.
            BillingClient.BillingResponseCode.USER_CANCELED -> Unit
            else -> app.repository.purchaseError = true
        }
    }

    private fun applyPurchases(purchases: List<Purchase>) {
        // Pending purchases and lists without the pro product return early, so the pro state can
        // be set here but never cleared.
        val pro = purchases.find { proSku in it.skus && it.purchaseState == Purchase.PurchaseState.PURCHASED } ?: return
        // Only a purchase not yet acknowledged is acknowledged, so the query at each setup does
        // not repeat it.
        if (!pro.isAcknowledged) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(pro.purchaseToken).build()) { }
        }
        AppPreferences.setProUser(true)
        app.repository.proUser.postValue(true)
    }

    companion object {
        const val proSku = "pro_lifetime"
    }
}
